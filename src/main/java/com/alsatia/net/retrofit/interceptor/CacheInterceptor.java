/*
 * Puts a cache policy on every request according to network state before passing it down the
 * OkHttp chain.
 */
package com.alsatia.net.retrofit.interceptor;

import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.net.CacheConfig;
import com.alsatia.utils.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Online, a cached answer up to DEFAULT_COOKIE_NETWORK_TIME old is used; offline, only the cache
 * answers, up to DEFAULT_COOKIE_NO_NETWORK_TIME old.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        CacheControl cacheControl;
        // If the SDK is not initialised yet, isOnline treats the device as online, so requests
        // still go to the network.
        if (isOnline()) {
            cacheControl = new CacheControl.Builder()
                    .maxStale(CacheConfig.DEFAULT_COOKIE_NETWORK_TIME, TimeUnit.SECONDS).build();
        } else {
            // onlyIfCached keeps OkHttp off the network. When no cached answer is fresh enough,
            // OkHttp answers with a 504 instead of fetching.
            cacheControl = new CacheControl.Builder().onlyIfCached()
                    .maxStale(CacheConfig.DEFAULT_COOKIE_NO_NETWORK_TIME, TimeUnit.SECONDS).build();
        }
        // This replaces any cache control the caller had already set on the request.
        Request request = chain.request().newBuilder().cacheControl(cacheControl).build();
        return chain.proceed(request);
    }

    private boolean isOnline() {
        try {
            return NetworkUtil.isConnected(AlsatiaSDK.getApplicationContext());
        } catch (UninitializedException e) {
            return true;
        }
    }
}
