/*
 * Bridges JavaScript to a disk cache under the module name "WordCache". cache copies a JS string
 * array into a Java list and passes it to the DiskCacheManager singleton to load. getUrl asks the
 * same singleton for a cached file and returns nothing directly. Instead, it emits a "LocalCache"
 * device event that carries either the local absolute path or, when nothing is cached, the URL it
 * was given. Both methods reach the manager through the React application context kept in
 * mReactContext.
 */
package com.alsatia.wordbook_module.cache;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alsatia.cache.DiskCacheManager;

import java.io.File;
import java.util.ArrayList;

public class RNWordCacheModule extends ReactContextBaseJavaModule {

    /**
     * Kept so the module can reach the cache manager, the current activity and the JS event
     * emitter after construction.
     */
    private ReactApplicationContext mReactContext;

    public RNWordCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "WordCache";
    }

    /**
     * 开始缓存文件
     *
     * @param list 文件地址列表
     */
    @ReactMethod
    public void cache(ReadableArray list) {
        ArrayList<String> arrays = new ArrayList<>();
        // A null array from JavaScript still reaches loadFileList, as an empty list, rather than
        // skipping the call.
        if (list != null) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                arrays.add(list.getString(i));
            }
        }
        Log.e("调用cache", "a");
        DiskCacheManager.getInstance(mReactContext).loadFileList(arrays);
    }

    /**
     * 获取本地缓存地址
     *
     * @param url 远程地址
     */
    @ReactMethod
    public void getUrl(String url) {
        File file = DiskCacheManager.getInstance(mReactContext).loadFile(url, null);
        String path = url;
        if (file != null) {
            path = file.getAbsolutePath();
            Log.e("已缓存地址", "a" + path);
        }
        Log.e("没缓存地址", "a" + path);
        // Copied into a final local so the anonymous Runnable below can capture it.
        final String urlPath = path;
        Activity activity = mReactContext.getCurrentActivity();
        // When no activity is current, no event is emitted, so JavaScript receives no answer for
        // this request.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("发送词汇模块", "a" + urlPath);
                    Log.e("JSModule", mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getClass().getName());
                    // Emission is posted to the UI thread through the activity, and the payload is
                    // only the path string.
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("LocalCache", urlPath);
                }
            });
        }
    }
}
