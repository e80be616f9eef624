/*
 * Sorts the active network from ConnectivityManager into three codes. isConnected is true only for
 * Wi-Fi or mobile data; any other connected type, such as Ethernet, also yields -1.
 */
package com.alsatia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_NONE = -1;

    /**
     * 0 for Wi-Fi, 1 for mobile data, -1 when not connected.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both map to NETWORK_NONE rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }
}
