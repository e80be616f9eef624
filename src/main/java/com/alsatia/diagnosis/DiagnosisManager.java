package com.alsatia.diagnosis;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Entry to the network diagnosis: toPage opens the list that checks each URL.
 */
public class DiagnosisManager {

    /**
     * Static fields, so a value set here holds for the whole process until it is set again.
     */
    private static String mAppName;
    private static String mDnsPodServer;

    public static void initialize(String appName) {
        mAppName = appName;
    }

    public static String getAppName() {
        return mAppName;
    }

    /**
     * The DNSPod resolver address ("ip" or "ip:port") the diagnosis asks; null uses DNSPod's own.
     */
    public static void setDnsPodServer(String address) {
        mDnsPodServer = address;
    }

    public static String getDnsPodServer() {
        return mDnsPodServer;
    }

    public static void toPage(Context context, ArrayList<String> urls) {
        Intent intent = new Intent(context, DiagnosisActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets toPage start the activity from a context that is not an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra(DiagnosisActivity.EXTRA_URLS, urls);
        context.startActivity(intent);
    }
}
