/*
 * Recovers from expired-token errors for any request whose callback extends this class. intercept
 * parses the error body: codes 401/10401 open the login screen, and codes 460/10460 send the
 * stored refresh token to get a new access token. In both cases the failed request's
 * RetrofitCallback is queued. The static flag mRequesting means only the first failure starts a
 * recovery, while later ones just join the queue. retryRequests restarts every queued request and
 * clears the flag; it runs after a refresh succeeds here, or from AccountManger.loginSuccess after
 * a new login. If the refresh fails, the tokens are cleared, login is opened, and every queued
 * request is failed.
 */
package com.alsatia.account.httpreq;

import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.AccountManger;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.model.AccessTokenResponse;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.net.retrofit.RetrofitCallback;
import com.alsatia.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Token过期后重新刷新token
 */
public abstract class AccessTokenVerifyer<T> extends HttpCallback<T> {

    /**
     * true means the request was queued for a later retry; an empty error message is never treated
     * as a token error.
     */
    @Override
    public boolean intercept(String errorMsg, RetrofitCallback callback) {
        if (StringUtil.isEmpty(errorMsg)) {
            return false;
        }
        return refreshAccessToken(errorMsg, callback);
    }

    /**
     * Set while a login or refresh is pending; shared by every request in the process.
     */
    private static boolean mRequesting = false;

    /**
     * Failed requests waiting for a new token, in the order they failed.
     */
    private static List<RetrofitCallback> mCallbacks=new ArrayList<>();

    /**
     * Returns false for a body that is not JSON, has no "code", or has any other code. Example:
     * three requests fail with 460 at once. The first sets the flag and sends the refresh, the
     * other two are only queued, and all three are retried on success.
     */
    public static synchronized boolean refreshAccessToken(String result, RetrofitCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code")) {
                int code = (Integer) jsonObject.get("code");
                // These codes mean the refresh token is no longer valid. The user must log in
                // again, and queued requests wait for that (AccountManger.loginSuccess retries them).
                if (code == 10401 || code == 401) {
                    //refreshToken过期需要重新登录
                    mCallbacks.add(callback);
                    if (mRequesting){
                        return true;
                    }
                    mRequesting = true;
                    AccountManger.getInstance().toLogin(AlsatiaSDK.getApplicationContext());
                    return true;
                } else if (code == 10460 || code == 460) {
                    //accessToken过期需要重新获取
                    mCallbacks.add(callback);
                    if (mRequesting){
                        return true;
                    }
                    mRequesting =true;
                    return getAccessToken();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called once a refresh or a new login (after 401) has stored the new token.
     */
    public static synchronized void retryRequests() {
        // Each queued request is retried once, then the queue is emptied so it is not retried a
        // second time.
        for (RetrofitCallback item : mCallbacks) {
            item.autoRetry();
        }
        mCallbacks.clear();
        mRequesting = false;
    }

    /**
     * Requests a new access token with the stored refresh token and returns the shared flag, which
     * refreshAccessToken has already set.
     */
    public static boolean getAccessToken(){
        try {
            String url = AccountConstant.GET_ACCESSTOKEN;
            Map<String, String> params = new HashMap<>();
            params.put("refreshToken", AccountSharedPreference.getString(AlsatiaSDK.getApplicationContext(), AccountSharedPreference.REFRESH_TOKEN, ""));

            HttpTaskUtil.getTask().reqHttpGet(HttpHeaders.getHeaders(), url, params,
                    new HttpCallback<AccessTokenResponse>() {
                        @Override
                        public void onSuccess(AccessTokenResponse response) {
                            try {
                                AccountSharedPreference.saveString(AlsatiaSDK.getApplicationContext(),
                                        AccountSharedPreference.ACCESS_TOKEN, response.getAccessToken());
                                AccountSharedPreference.saveInt(AlsatiaSDK.getApplicationContext(),
                                        AccountSharedPreference.ACCESS_TOKEN_EXPIRES, response.getExpires());
                                AccountSharedPreference.saveLong(AlsatiaSDK.getApplicationContext(),
                                        AccountSharedPreference.ACCESS_TOKEN_TIME, System.currentTimeMillis());
                                // The header is updated before retryRequests runs, so the retried
                                // requests carry the new token.
                                HttpHeaders.addAccessToken(response.getAccessToken());
                            } catch (UninitializedException e) {
                                e.printStackTrace();
                            }
                            retryRequests();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            try {
                                // A failed refresh ends the session: stored tokens are cleared and
                                // the login screen is opened.
                                AccountManger.getInstance().clearToken(AlsatiaSDK.getApplicationContext());
                                AccountManger.getInstance().toLogin(AlsatiaSDK.getApplicationContext());
                            } catch (UninitializedException e) {
                                e.printStackTrace();
                            }

                            // Each waiting request is failed with the same message, and the flag
                            // is reset so a later token error can start a new recovery.
                            for (RetrofitCallback item : mCallbacks) {
                                item.onFailure("access token failed");
                            }
                            mCallbacks.clear();
                            mRequesting = false;
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            // RetrofitCallback calls the plain onError as well, which handles the failure.
                            super.onError(code,errorMsg);
                        }
                    }, AccessTokenResponse.class);
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
        return mRequesting;
    }

}
