package com.alsatia.cet.wordbook;

import android.app.Activity;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

/**
 * Runs its component on the word-book host of the WBReactApplication instead of the main host.
 */
public class WBReactActivityDelegate extends ReactActivityDelegate {

    private final Activity mActivity;

    public WBReactActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
        mActivity = activity;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        // The application must implement WBReactApplication, otherwise this cast throws
        // ClassCastException.
        return ((WBReactApplication) mActivity.getApplication()).getReactNativeWordBookHost();
    }
}
