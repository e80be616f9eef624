/*
 * Each one-argument form supplies the shared "Alsatia" tag and delegates to its two-argument form.
 * Each two-argument form checks the debug flag at call time, so a later change to it takes effect
 * at once.
 */
package com.alsatia.utils;

import android.util.Log;

import com.alsatia.AlsatiaSDK;

/**
 * Logs only in debug mode (AlsatiaSDK.init(context, true)); a null message is logged as "null".
 */
public class LogUtil {

    private static final String TAG = "Alsatia";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AlsatiaSDK.isDebugMode()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AlsatiaSDK.isDebugMode()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (AlsatiaSDK.isDebugMode()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (AlsatiaSDK.isDebugMode()) {
            // Warning is the only level that also takes a Throwable, and it has no default-tag
            // form.
            Log.w(tag, String.valueOf(msg), tr);
        }
    }
}
