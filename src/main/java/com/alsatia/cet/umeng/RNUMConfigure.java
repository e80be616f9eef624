package com.alsatia.cet.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Sets Umeng up for the React Native side.
 */
public class RNUMConfigure {

    public static void init(Context context, String appkey, String channel, int type, String secret) {
        // The arguments are passed on unchanged, with no checks made here.
        UMConfigure.init(context, appkey, channel, type, secret);
    }
}
