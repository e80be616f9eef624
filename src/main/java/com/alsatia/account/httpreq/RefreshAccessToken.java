/*
 * Renews the access token ahead of time, when AccountManger.refreshAccessTokenIfNeed finds it
 * close to expiry. It sends the stored refresh token to the same endpoint that
 * AccessTokenVerifyer.getAccessToken uses. On success it stores the new token, its lifetime and
 * the current time, and puts the token in the request headers. Failures are ignored: the session,
 * the retry queue and the mRequesting flag in AccessTokenVerifyer are left untouched, and no login
 * screen is opened. The synchronized modifier only orders the sending of requests; responses
 * arrive later in the callback.
 */
package com.alsatia.account.httpreq;

import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.model.AccessTokenResponse;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷新 accessToken
 */
public class RefreshAccessToken {

    public static synchronized void refreshAccessToken() {
        try {
            String url = AccountConstant.GET_ACCESSTOKEN;
            Map<String, String> params = new HashMap<>();
            // An empty refresh token is sent when none is stored.
            params.put("refreshToken", AccountSharedPreference.getString(AlsatiaSDK.getApplicationContext(), AccountSharedPreference.REFRESH_TOKEN, ""));
            HttpTaskUtil.getTask().reqHttpGet(HttpHeaders.getHeaders(), url, params,
                    new HttpCallback<AccessTokenResponse>() {
                        @Override
                        public void onSuccess(AccessTokenResponse response) {
                            try {
                                AccountSharedPreference.saveString(AlsatiaSDK.getApplicationContext(), AccountSharedPreference.ACCESS_TOKEN, response.getAccessToken());
                                // The token, its lifetime and its creation time (read by refreshAccessTokenIfNeed) are stored.
                                AccountSharedPreference.saveInt(AlsatiaSDK.getApplicationContext(), AccountSharedPreference.ACCESS_TOKEN_EXPIRES, response.getExpires());
                                AccountSharedPreference.saveLong(AlsatiaSDK.getApplicationContext(), AccountSharedPreference.ACCESS_TOKEN_TIME, System.currentTimeMillis());
                                // Requests sent after this use the new token; requests already
                                // queued in AccessTokenVerifyer are not retried from here.
                                HttpHeaders.addAccessToken(response.getAccessToken());
                            } catch (UninitializedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Left empty, so a failed refresh leaves the current token in place; the
                        // next request that fails with 460 goes through AccessTokenVerifyer
                        // instead.
                        @Override
                        public void onError(String errorMsg) {

                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            // Runs the base handling first, then the empty handler above, so a
                            // coded error is also ignored.
                            super.onError(code,errorMsg);
                            onError(errorMsg);
                        }
                    }, AccessTokenResponse.class);
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
    }
}
