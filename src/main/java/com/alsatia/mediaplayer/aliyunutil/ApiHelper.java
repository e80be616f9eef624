/*
 * Offers a static check so callers can branch on the SDK level of the device they run on.
 */
package com.alsatia.mediaplayer.aliyunutil;

import android.os.Build;

public final class ApiHelper {

    // 是否低于 Android 6.0 (API 23)
    public static final boolean preM() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
