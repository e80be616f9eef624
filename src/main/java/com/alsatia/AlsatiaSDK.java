/*
 * Keeps process-wide SDK state. init stores the application context and debug flag once, using
 * double-checked locking, and later callers read them through static getters.
 * getApplicationContext throws UninitializedException until init has run. Umeng analytics setup is
 * a separate static call that does not depend on init.
 */
package com.alsatia;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class AlsatiaSDK {


    public final static int MAX_CONCURRENCY_DOWNLOAD_SIZE_DEFAULT = 3;
    private static AlsatiaSDK instance;
    private static boolean mIsDebug = false;

    private static Context mContext;

    AlsatiaSDK(Context context, boolean isDebug) {
        mContext = context.getApplicationContext();
        mIsDebug = isDebug;
    }

    /**
     * Only the first call has any effect: later calls, even with a different isDebug, leave the
     * stored context and flag unchanged.
     */
    public static void init(Context context, boolean isDebug) {
        if (instance == null) {
            synchronized (AlsatiaSDK.class) {
                if (instance == null) {
                    instance = new AlsatiaSDK(context, isDebug);
                }
            }
        }
    }

    public static Context getApplicationContext() throws UninitializedException {
        if (mContext == null) {
            throw new UninitializedException();
        }
        return mContext;
    }




    /**
     * 初始化友盟统计SDK
     */
    public static void initUmengAnalyticsSDK(Context context, String key, String channel) {
        UMConfigure.init(context, key, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Umeng logging is switched on no matter what isDebugMode returns.
        UMConfigure.setLogEnabled(true);
    }





    public static boolean isDebugMode() {
        return mIsDebug;
    }


}
