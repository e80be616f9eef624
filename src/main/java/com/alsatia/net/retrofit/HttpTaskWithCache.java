package com.alsatia.net.retrofit;

import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.net.CacheConfig;
import com.alsatia.net.retrofit.interceptor.CacheInterceptor;
import com.alsatia.net.retrofit.interceptor.HeaderInterceptor;
import com.alsatia.net.retrofit.interceptor.LogInterceptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpTaskWithCache extends HttpTaskWrapper {

    private final static String TAG = "HttpTaskWithCache";
    private OkHttpClient mOkHttpClient = null;

    /**
     * volatile is needed so double-checked locking hands other threads a fully built instance.
     */
    private static volatile HttpTaskWithCache instance;


    private HttpTaskWithCache() {
    }

    public static HttpTaskWithCache getInstance() {
        if (instance == null) {
            synchronized (HttpTaskWithCache.class) {
                if (instance == null) {
                    instance = new HttpTaskWithCache();
                }
            }
        }
        return instance;
    }

    @Override
    public OkHttpClient getOkHttpClient(String requestUrl, Map<String, String> headers) {
        // The client is reused, so the existing interceptor's headers are replaced before every
        // request.
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setHeaders(requestUrl, headers);
        }

        if (mOkHttpClient == null) {
            OkHttpClient.Builder mod = new OkHttpClient.Builder();
            // If the application context is not available, the exception is printed and the client
            // is built with no cache and no interceptors. mHeaderInterceptor then stays null.
            try {
                //设置缓存路径
                File cacheFile = new File(AlsatiaSDK.getApplicationContext().getCacheDir(), CacheConfig.PATH_CACHE);
                //设置缓存 大小100M
                Cache cache = new Cache(cacheFile, CacheConfig.DEFAULT_CACHE_SIZE);
                HeaderInterceptor headerInterceptor = new HeaderInterceptor();
                headerInterceptor.setHeaders(requestUrl, headers);
                mHeaderInterceptor = headerInterceptor;
                mod.addInterceptor(headerInterceptor);
                // Interceptors run in the order they are added, so CacheInterceptor sees the
                // request after HeaderInterceptor.
                mod.addInterceptor(new CacheInterceptor());
                if (AlsatiaSDK.isDebugMode()) {
                    mod.addInterceptor(new LogInterceptor());
                }
                mod.writeTimeout(5, TimeUnit.MINUTES);
                mod.connectTimeout(1, TimeUnit.MINUTES);
                mod.readTimeout(2, TimeUnit.MINUTES);
                //设置缓存
                mod.cache(cache);
            } catch (UninitializedException e) {
                e.printStackTrace();
            }
            //构建
            mOkHttpClient = mod.build();
        }
        return mOkHttpClient;

    }

    @Override
    void resetOkHttpClient() {
        mOkHttpClient = null;
    }
}
