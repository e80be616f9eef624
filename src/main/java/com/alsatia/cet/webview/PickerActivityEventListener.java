/*
 * Forwards each activity result that React Native delivers to this listener on to one
 * ActivityResultInterface callback. Both onActivityResult signatures of BaseActivityEventListener
 * are handled, and each passes the request code, result code and intent on unchanged. The
 * constructor registers the listener with the React context itself, so creating an instance is all
 * that is needed to start receiving results.
 */
package com.alsatia.cet.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

public class PickerActivityEventListener extends BaseActivityEventListener {


    /**
     * Set once in the constructor and invoked for every result, so it must be non-null before any
     * result arrives.
     */
    private ActivityResultInterface mCallBack;

    public PickerActivityEventListener(ReactApplicationContext reactContext, ActivityResultInterface callBack) {
        // 拿到 ReactContext 时便将此 module 注册到 ActivityEventListener 中
        reactContext.addActivityEventListener(this);
        mCallBack = callBack;
    }

    //监听到结果往这里回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("listener1", data + "");
        mCallBack.callBack(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e("listener2", data+"--"+requestCode+"--"+resultCode);
        mCallBack.callBack(requestCode, resultCode, data);
    }




}
