/*
 * React Native module, exposed to JS as "IntentModule", that launches another installed app by
 * package name and passes the "data" extra from the current activity's intent back to JS.
 */
package com.alsatia.cet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PackageIntentModule extends ReactContextBaseJavaModule {

    public PackageIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @ReactMethod
    public void startPackageFromReact(String packageName) {
        // Does nothing when no activity is attached. Any exception is rethrown to JS as
        // JSApplicationIllegalArgumentException.
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Log.d("-mobileqq-", packageName);
                PackageManager packageManager = currentActivity.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                currentActivity.startActivity(launchIntent);
            }

        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(e.getMessage());
        }
    }
    //将启动Intent中的data传给JS
    @ReactMethod
    public void dataToJS(Callback successCallback,Callback errorCallback){

        try {
            Activity currentActivity = getCurrentActivity();
            String data = currentActivity.getIntent().getStringExtra("data");
            // A missing or empty extra is reported through successCallback as "data error!". With
            // no current activity, the exception goes to errorCallback instead.
            data = (TextUtils.isEmpty(data) ? "data error!" : data);
            successCallback.invoke(data);
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }
}
