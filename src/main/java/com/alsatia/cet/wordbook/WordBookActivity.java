/*
 * Hosts the WordBook React component in its own activity. The launch options handed to that
 * component are the wordBook bundle that RNHelper.go put in the starting intent. Pressing back
 * closes the screen and then emits the same backHome event with LoadData that RNHelper.backHome
 * sends to MainApplication's React context.
 */
package com.alsatia.cet.wordbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alsatia.cet.MainApplication;

public class WordBookActivity extends ReactActivity{

    private ReactActivityDelegate mReactActivityDelegate;
    private ReactRootView mReactRootView;
    private int mHideLoadingDelay = 0;
    private ViewGroup mLoadingContainer;
    private View mLoadingView;
    private ReactContext mReactContext;
    private final String BACK_HOME = "backHome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        return "WordBook";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The anonymous subclass overrides getLaunchOptions so the component's initial props come
        // from the intent rather than a fixed value.
        mReactActivityDelegate = new WBReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Intent intent = WordBookActivity.this.getIntent();
                // Requires the starting intent to carry extras that contain the wordBook bundle,
                // as RNHelper.go sets up.
                return intent.getExtras().getBundle("wordBook");
            }
        };

        return mReactActivityDelegate;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and only then is the main React context told to reload
        // through the backHome event.
        super.onBackPressed();
        MainApplication application = (MainApplication) getApplication();
        application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class
        ).emit(BACK_HOME, "LoadData");

    }

}
