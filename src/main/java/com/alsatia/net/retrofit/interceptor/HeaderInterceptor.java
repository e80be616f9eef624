package com.alsatia.net.retrofit.interceptor;

import com.alsatia.net.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers set for the current request to each request, or the global HttpHeaders when
 * the caller passed none. Null values are skipped.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Volatile, so a map set on one thread is seen by the OkHttp threads that run intercept.
     */
    private volatile Map<String, String> mHeaders;

    public void setHeaders(String requestUrl, Map<String, String> headers) {
        // One map serves every later request until it is replaced; null falls back to the global
        // headers.
        mHeaders = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, String> headers = mHeaders != null ? mHeaders : HttpHeaders.getHeaders();
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                // header() replaces a header of the same name already on the request instead of
                // adding a second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
