/*
 * Logs a request's method, URL and headers before passing it on, then logs its status and time
 * taken once the answer comes back.
 */
package com.alsatia.net.retrofit.interceptor;

import com.alsatia.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer (added in debug mode only).
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtil.d(TAG, request.method() + " " + request.url() + "\n" + request.headers());
        // If this call throws, only the request line has been logged.
        Response response = chain.proceed(request);
        LogUtil.d(TAG, response.code() + " " + request.url() + " in "
                + (System.nanoTime() - start) / 1000000 + " ms");
        return response;
    }
}
