/*
 * Toggles FLAG_KEEP_SCREEN_ON on whichever activity is current when a JS call arrives. React
 * methods run off the UI thread, so each method posts its window change with runOnUiThread. With
 * no current activity the call does nothing and is not remembered, so a later activity never
 * receives the flag.
 */
package com.github.ixletec.RNIdle;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS "RNIdle": keeps the current activity's screen on, or lets it sleep again.
 */
public class RNIdleModule extends ReactContextBaseJavaModule {

    public RNIdleModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNIdle";
    }

    @ReactMethod
    public void disableIdleTimer() {
        // Held in a final local so the runnable changes the same activity's window even if the
        // current activity changes before it runs.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    @ReactMethod
    public void enableIdleTimer() {
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }
}
