/*
 * Exposes to JavaScript, under the module name "RNHelper", a call that closes the current Android
 * activity and can first send a broadcast limited to this app's own package. getPackageName
 * supplies that package by looking it up through PackageManager, and it falls back to an empty
 * string when the lookup throws.
 */
package com.alsatia.wordbook_module.back;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNHelper extends ReactContextBaseJavaModule {

    public RNHelper(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNHelper";
    }

    /**
     * Closes the current activity, first broadcasting a back-home event to this app if requested.
     */
    @ReactMethod
    public void backHome(boolean needRefreshWordBookInfo) {
        // The broadcast goes out before finish(), so it is sent while the activity that sends it
        // is still alive.
        if (needRefreshWordBookInfo) {
            Intent intent = new Intent();
            intent.setAction("com.alsatia.wordbook.backhome");
            // setPackage restricts delivery to receivers in the package that getPackageName
            // resolves from the current activity.
            intent.setPackage(getPackageName(getCurrentActivity()));
            getCurrentActivity().sendBroadcast(intent);
        }
        getCurrentActivity().finish();
    }

    /**
     * Looks up the PackageInfo for the context's own package name and returns its packageName. On
     * success this equals context.getPackageName(). Any exception is printed, and "" is returned
     * in its place. The method is static synchronized, so calls are serialized on the class.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
