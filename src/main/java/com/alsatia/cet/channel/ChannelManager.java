/*
 * Exposes a React Native native module that JS code reaches under the name GetChannel, whose one
 * method reports the app's distribution channel through a callback.
 */
package com.alsatia.cet.channel;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ChannelManager extends ReactContextBaseJavaModule{
    public static final String TAG = "GetChannel";

    public ChannelManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    //描述模块对应JS模块的名字
    @Override
    public String getName() {
        return this.TAG;
    }
    // 在模块中所有被@ReactMethod注解标识的函数都被作为js接口暴露出去。函数的返回值只能为void。定义在java模块中的函数是异步的，RN JS侧和调用原生接口不在同一线程。
    @ReactMethod
    //回调参数，我们可以定义多个用于成功的和失败的回调，RN会把成功的回调函数作为Callback传给原生。
    public void getChannel(Callback callback) {
        // The channel is a fixed literal, so every call passes the same value to the JS callback.
        callback.invoke("app_xiaomi");
    }

}
