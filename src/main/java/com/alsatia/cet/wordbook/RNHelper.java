/*
 * React Native module, registered under the name RNHelper, that lets JavaScript open
 * WordBookActivity and return from it. go turns the JS map into a Bundle and starts the activity
 * with it. backHome emits a backHome event carrying LoadData to MainApplication's React context
 * and then finishes the current activity.
 */
package com.alsatia.cet.wordbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alsatia.cet.MainApplication;

/**
 * RN 调用 原生
 */
public class RNHelper extends ReactContextBaseJavaModule{
    private ReactContext mReactContext;
    private ReactContext getCetContext;

    public RNHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @Override
    public String getName(){
        return "RNHelper";
    }

    

    @ReactMethod
    public void go(ReadableMap view) {

        Log.e("DevTrace","=== ReadableMap = " + view);
        Bundle wordBook = new Bundle();
        // Nested under the key wordBook because WordBookActivity's getLaunchOptions reads exactly
        // that bundle back out as the component's initial props.
        wordBook.putBundle("wordBook", Arguments.toBundle(view));
        Intent intent = new Intent();
        intent.putExtras(wordBook);
        intent.setClass(this.mReactContext, WordBookActivity.class);
        // Needed because the activity is started from the React application context rather than
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }

    private final String BACK_HOME = "backHome";

    @ReactMethod
    public void backHome(boolean iHome){
        MainApplication application = (MainApplication) getCurrentActivity().getApplication();
        // The event goes to the React context of MainApplication's host, so listeners there are
        // notified before the current activity closes.
        application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(BACK_HOME, "LoadData");
        getCurrentActivity().finish();
    }

}
