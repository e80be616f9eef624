/*
 * Lazily created singleton HttpTask whose OkHttpClient has no disk cache, logs only in debug mode,
 * and uses write, connect and read timeouts of five, one and two minutes. The base client is built
 * on first use and reused after that. Each request gets a client derived from it that carries that
 * request's headers. A failed call clears the field, so the next request builds a new base client.
 */
package com.alsatia.net.retrofit;

import com.alsatia.AlsatiaSDK;
import com.alsatia.net.retrofit.interceptor.LogInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpTaskNoCache extends HttpTaskWrapper {
    private final static String TAG = "HttpTaskWithCache";
    private OkHttpClient mOkHttpClient = null;

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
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
        if (mOkHttpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            if (AlsatiaSDK.isDebugMode()) {
                clientBuilder.addInterceptor(new LogInterceptor());
            }
            clientBuilder.writeTimeout(5, TimeUnit.MINUTES);
            clientBuilder.connectTimeout(1, TimeUnit.MINUTES);
            clientBuilder.readTimeout(2, TimeUnit.MINUTES);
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
