package com.alsatia.net.retrofit;

import com.alsatia.AlsatiaSDK;
import com.alsatia.net.retrofit.interceptor.HeaderInterceptor;
import com.alsatia.net.retrofit.interceptor.LogInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpTaskNoCache extends HttpTaskWrapper {
    private final static String TAG = "HttpTaskWithCache";
    private OkHttpClient mOkHttpClient = null;

    /**
     * volatile is needed so double-checked locking hands other threads a fully built instance.
     */
    private static volatile HttpTaskNoCache instance;


    private HttpTaskNoCache() {
    }

    public static HttpTaskNoCache getInstance() {
        if (instance == null) {
            synchronized (HttpTaskNoCache.class) {
                if (instance == null) {
                    instance = new HttpTaskNoCache();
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

        // The client is built once and reused until resetOkHttpClient sets it back to null after a
        // failure.
        if (mOkHttpClient == null) {
            OkHttpClient.Builder mod = new OkHttpClient.Builder();
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            headerInterceptor.setHeaders(requestUrl, headers);
            mHeaderInterceptor = headerInterceptor;
            mod.addInterceptor(headerInterceptor);


            if (AlsatiaSDK.isDebugMode()) {
                mod.addInterceptor(new LogInterceptor());
            }
            // Timeouts are 1 minute to connect, 2 minutes to read and 5 minutes to write large
            // bodies.
            mod.writeTimeout(5, TimeUnit.MINUTES);
            mod.connectTimeout(1, TimeUnit.MINUTES);
            mod.readTimeout(2, TimeUnit.MINUTES);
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
