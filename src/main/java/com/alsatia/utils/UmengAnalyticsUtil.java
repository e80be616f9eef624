/*
 * Forwards activity lifecycle, page and event tracking calls unchanged to the Umeng MobclickAgent
 * analytics agent, so callers depend only on these static methods. The methods add no logic of
 * their own; an event can carry no detail, a single label or a key-value map.
 */
package com.alsatia.utils;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengAnalyticsUtil {

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(String pageLabel) {
        MobclickAgent.onPageStart(pageLabel);
    }

    public static void onPageEnd(String pageLabel) {
        MobclickAgent.onPageEnd(pageLabel);
    }

    public static void onEvent(Activity activity, String eventID) {
        MobclickAgent.onEvent(activity, eventID);
    }

    public static void onEvent(Activity activity, String eventID, String label) {
        MobclickAgent.onEvent(activity, eventID, label);
    }

    public static void onEvent(Activity activity, String eventID, Map<String, String> keyValueMap) {
        MobclickAgent.onEvent(activity, eventID, keyValueMap);
    }

}
