/*
 * Native module "WordCache" that lets JS queue a list of words for DiskCacheManager and resolve a
 * word to a local file path. getUrl passes the cached file's absolute path to the callback, or the
 * word itself when loadFile returns null. When an activity is present, it also emits the same
 * string as a "LocalCache" device event on the UI thread.
 */
package com.alsatia.cet.cache;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alsatia.cache.DiskCacheManager;

import java.io.File;
import java.util.ArrayList;

public class RNWordCacheModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;

    public RNWordCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "WordCache";
    }

    @ReactMethod
    public void cache(ReadableArray wordList) {
        ArrayList<String> wordArray = new ArrayList<>();
        // A null list still reaches loadFileList, as an empty list.
        if (wordList != null) {
            for (int i = 0, length = wordList.size(); i < length; i++) {
                wordArray.add(wordList.getString(i));
            }
        }
        Log.e("调用cache", "a");
        // Each entry is read with getString, so the JS array is expected to hold strings.
        DiskCacheManager.getInstance(mReactContext).loadFileList(wordArray);
    }

    @ReactMethod
    public void getUrl(final String word, Callback callback) {

        File file = DiskCacheManager.getInstance(mReactContext).loadFile(word, null);
        // Used unchanged when nothing is cached, so the callback can receive either a file path or
        // the original word.
        String urlPath = word;

        if (file != null) {
            urlPath = file.getAbsolutePath();
            Log.e("已缓存地址", "a" + urlPath);
        }
        Log.e("没缓存地址", "a" + urlPath);
        callback.invoke(urlPath);
        final String name = urlPath;
        Activity currentActivity = mReactContext.getCurrentActivity();
        // With no current activity the event is skipped, but the callback has already been
        // invoked.
        if (null != currentActivity) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("发送词汇模块", "a" + name);
                    Log.e("JSModule", mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getClass().getName());
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("LocalCache", name);
                }
            });
        }
    }
}
