package com.alsatia.net.retrofit;

import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.net.CacheConfig;
import com.alsatia.net.retrofit.interceptor.CacheInterceptor;
import com.alsatia.net.retrofit.interceptor.LogInterceptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpTaskWithCache extends HttpTaskWrapper {

    private final static String TAG = "HttpTaskWithCache";
    private OkHttpClient mOkHttpClient = null;
    private Cache mCache;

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
        if (mOkHttpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // If the application context is not available, the exception is printed and the client
            // is built with no cache and no other interceptors.
            try {
                //设置缓存路径
                File cacheFile = new File(AlsatiaSDK.getApplicationContext().getCacheDir(), CacheConfig.PATH_CACHE);
                //设置缓存 大小100M; made once and kept for the clients built after a reset, as two
                // Caches on one folder would write the same files
                if (mCache == null) {
                    mCache = new Cache(cacheFile, CacheConfig.DEFAULT_CACHE_SIZE);
                }
                // Interceptors run in the order they are added, after the header interceptor that
                // withHeaders puts first, so CacheInterceptor sees the request after HeaderInterceptor.
                clientBuilder.addInterceptor(new CacheInterceptor());
                if (AlsatiaSDK.isDebugMode()) {
                    clientBuilder.addInterceptor(new LogInterceptor());
                }
                clientBuilder.writeTimeout(5, TimeUnit.MINUTES);
                clientBuilder.connectTimeout(1, TimeUnit.MINUTES);
                clientBuilder.readTimeout(2, TimeUnit.MINUTES);
                //设置缓存
                clientBuilder.cache(mCache);
            } catch (UninitializedException e) {
                e.printStackTrace();
            }
            //构建
            mOkHttpClient = clientBuilder.build();
        }
        return withHeaders(mOkHttpClient, requestUrl, headers);

    }

    @Override
    void resetOkHttpClient() {
        mOkHttpClient = null;
    }
}
