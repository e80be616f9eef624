/*
 * Process-wide static header map that callers add to, replace or read, with the access token kept
 * under the key accesstoken.
 */
package com.alsatia.net;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class HttpHeaders {

    private static HashMap<String, String> mHeaders = new HashMap<>();

    public static void addHeaders(@NonNull HashMap<String, String> headers) {
        mHeaders.putAll(headers);
    }

    public static void setHeaders(@NonNull HashMap<String, String> headers) {
        mHeaders.clear();
        mHeaders.putAll(headers);
    }

    /**
     * Returns the stored map itself, not a copy, so an edit made through it changes what every
     * later caller reads.
     */
    public static HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public static void addAccessToken(String accessToken) {
        mHeaders.put("accesstoken", accessToken);
    }

    public static void removeAccessToken() {
        mHeaders.remove("accesstoken");
    }

}
