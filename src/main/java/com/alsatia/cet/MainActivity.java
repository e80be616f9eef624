/*
 * React Native launcher activity for the "CET" component, plus static screen-layout helpers.
 * onCreate stores the instance in a static field that getActivity returns. The device checks load
 * vendor system classes through reflection. If a class or method is missing or the call throws,
 * they return false, {0, 0} or 0 instead of failing.
 */
package com.alsatia.cet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

import java.lang.reflect.Method;

/**
 * The launcher: runs the main JS component on MainApplication's main host. It keeps the current
 * activity for PlayerView, which also asks it about the screen notch.
 */
public class MainActivity extends ReactActivity {

    /**
     * Holds the most recently created instance; null before the first onCreate.
     */
    private static Activity mActivity;

    @Override
    protected String getMainComponentName() {
        return "CET";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so getActivity returns null while the React setup in super is
        // running.
        mActivity = this;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static boolean hasNotchInVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The method is static, so the class object passed as the target is ignored. The int
            // is the feature flag being queried.
            return (boolean) method.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchInOppo(Context context) {
        // A plain package-manager feature query; no reflection is needed, so nothing is caught.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchInHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The notch's width and height on Huawei devices, or {0, 0}.
     */
    public static int[] getNotchSize(Context context) {
        // The default returned when the class is missing or the call throws.
        int[] size = new int[]{0, 0};
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("getNotchSize");
            // Replaced only when the call succeeds. An exception is swallowed, so the {0, 0}
            // default is returned.
            size = (int[]) method.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
        }
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the framework dimen by name. The id is 0 when there is no such resource, and
        // the method then returns 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * A system property as an int (e.g. "ro.miui.notch"), or 0 when it can't be read.
     */
    public static int getInt(String key, Activity activity) {
        try {
            Class<?> systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = systemProperties.getMethod("getInt", String.class, int.class);
            // 0 is the default passed to the property getter itself, so a key that is not set also
            // returns 0.
            return (int) method.invoke(systemProperties, key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
