/*
 * Contract for HTTP calls whose result arrives only through an HttpCallback, with the response
 * parsed into the given class. Each verb has an overload without a headers map and one that takes
 * headers for that single request. The form call uploads one file together with text fields.
 */
package com.alsatia.net;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Map;

/**
 * The methods return nothing; HttpTaskWrapper implements them by enqueuing Retrofit calls, so the
 * callback runs after the method has returned.
 */
public interface HttpTask {

    <T> void reqHttpPost(@NonNull String url, String data, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpPost(Map<String, String> headers, @NonNull String url, String data, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpForm(String url, File file, Map<String, String> data, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpPut(Map<String, String> headers, @NonNull String url, String data, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpGet(@NonNull String url, Map<String, String> params, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpGet(Map<String, String> headers, @NonNull String url, Map<String, String> params, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpDelete(@NonNull String url, Map<String, String> params, HttpCallback<T> callback, Class<T> cls);

    <T> void reqHttpDelete(Map<String, String> headers, @NonNull String url, Map<String, String> params, HttpCallback<T> callback, Class<T> cls);
}
