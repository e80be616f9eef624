/*
 * Lets React Native JS open the phonetic screen: setVoiceBookHeaderFiled picks a base URL from the
 * env number, stores it in PhoneticConstant, stores four request headers in HttpHeaders, then
 * starts PhoneticMainActivity from the current activity. The URL and headers are stored before the
 * activity is started.
 */
package com.alsatia.cet.tophonetic;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.alsatia.net.HttpHeaders;
import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.view.PhoneticMainActivity;

import java.util.HashMap;

public class ToPhoneticManager extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;
    /**
     * Kept across calls: an env outside 0 to 3 matches no case and leaves whatever URL the
     * previous call chose, or the initial value if none did.
     */
    private String URL = "";

    public ToPhoneticManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }
    //描述模块对应JS模块的名字
    @Override
    public String getName() {
        return this.TAG;
    }
    public static final String TAG = "RNVoiceBridge";
    @ReactMethod
    public void setVoiceBookHeaderFiled(ReadableMap httpHeaders) {
        // env: 0 原始环境生产, 1 原始环境测试, 2 原始环境开发, 3 新的环境生产
        switch (httpHeaders.getInt("env")) {
            case 0: {
                URL = "https://app.vendor.example/";
            }
            break;
            case 1: {
                URL = "http://app-test.vendor.example/";
            }
            break;
            case 2: {
                URL = "http://app-dev.vendor.example/";
            }
            break;
             case 3: {
                URL = "https://prep-app.vendor.example/";
            }
             break;
            default:
                break;
        }
        PhoneticConstant.setUrl(URL);
        Log.e("mHttpHeaders", "mHttpHeaders");
        HashMap<String, String> hashMap = new HashMap<>();
        // Header names are copied verbatim, with apiVersion keeping its mixed case, and each value
        // is read from the JS map under the same key.
        hashMap.put("appkey", httpHeaders.getString("appkey"));
        hashMap.put("appversion", httpHeaders.getString("appversion"));
        hashMap.put("accesstoken", httpHeaders.getString("accesstoken"));
        hashMap.put("apiVersion", httpHeaders.getString("apiVersion"));
        HttpHeaders.setHeaders(hashMap);
        getCurrentActivity().startActivity(new Intent(mReactContext, PhoneticMainActivity.class));
    }
}
