/*
 * Lets JavaScript log an analytics event by name through the "UMNative" module; onEvent passes the
 * string together with the current activity to UmengAnalyticsUtil.
 */
package com.alsatia.wordbook_module.umeng;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alsatia.utils.UmengAnalyticsUtil;

public class UMNativeModule extends ReactContextBaseJavaModule {
  public UMNativeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "UMNative";
  }

  @ReactMethod
  public void onEvent(String event){
    UmengAnalyticsUtil.onEvent(getCurrentActivity(),event);
  }

}
