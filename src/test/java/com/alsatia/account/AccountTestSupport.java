/*
 * Shared setup and direct-HTTP helpers for the account tests. setUp points AlsatiaSDK at the
 * current Robolectric application and clears AccessTokenVerifyer's static flag and callback list
 * by reflection. It then starts StubServer and sets the account base URL to it, drops the
 * access-token header and wipes the account preferences. logIn and userNameAtService use plain
 * HttpURLConnection, so tests set up and inspect server state without going through AccountManger.
 */
package com.alsatia.account;

import android.content.Context;

import com.alsatia.AlsatiaSDK;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.net.HttpHeaders;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.model.UserInfo;
import com.google.gson.Gson;

import stubserver.StubServer;

/**
 * Points the account module at the sign-in stand-in and starts every test logged out, with no
 * token refresh or re-login pending.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    public static Context setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Debug mode off, so LogUtil stays silent during tests.
        AlsatiaSDK.init(app, false);
        try {
            // the SDK keeps the first test's application; Robolectric gives each test a new one
            Field sdkContext = AlsatiaSDK.class.getDeclaredField("mContext");
            sdkContext.setAccessible(true);
            sdkContext.set(null, app);
            // AccessTokenVerifyer is process-wide: a 401 leaves it waiting for a new login
            Field requesting = AccessTokenVerifyer.class.getDeclaredField("mRequesting");
            requesting.setAccessible(true);
            requesting.set(null, false);
            // The list is cleared in place, so any code already holding it sees it empty.
            Field callbacks = AccessTokenVerifyer.class.getDeclaredField("mCallbacks");
            callbacks.setAccessible(true);
            ((List<?>) callbacks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails setup at once rather than leaving stale state
            // behind.
            throw new IllegalStateException(e);
        }
        // url("account/") yields the base address the account constants are built on.
        AccountConstant.setUrl(StubServer.start().url("account/"));
        HttpHeaders.removeAccessToken();
        // commit rather than apply, so the wipe is finished before the test reads any preference.
        app.getSharedPreferences(AccountSharedPreference.APP_PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        return app;
    }

    /**
     * Logs in at the stand-in directly and keeps the answer as AccountActivity.saveAccount does;
     * returns null when refused.
     */
    public static LoginResponse logIn(String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AccountConstant.LOGIN_BY_ACCOUNT).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST with a body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by concatenation, so account and password must not contain quotes
            // or backslashes.
            out.write(("{\"UserCredential\":\"" + account + "\",\"Password\":\"" + password + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 counts as refused, and the error body is not read.
        if (c.getResponseCode() != 200) {
            return null;
        }
        LoginResponse login = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), LoginResponse.class);
        Context app = RuntimeEnvironment.getApplication();
        AccountSharedPreference.saveString(app, AccountSharedPreference.ACCESS_TOKEN, login.getAccessToken());
        AccountSharedPreference.saveString(app, AccountSharedPreference.REFRESH_TOKEN, login.getRefreshToken());
        AccountSharedPreference.saveString(app, AccountSharedPreference.ACCESS_USER_ID, login.getUserID());
        AccountSharedPreference.saveInt(app, AccountSharedPreference.ACCESS_TOKEN_EXPIRES, login.getAccessTokenExpires());
        // Recorded as now, which is the value the refresh test later backdates.
        AccountSharedPreference.saveLong(app, AccountSharedPreference.ACCESS_TOKEN_TIME, System.currentTimeMillis());
        // Sets the header too, so later requests built from HttpHeaders carry the new token, as
        // after a real login.
        HttpHeaders.addAccessToken(login.getAccessToken());
        return login;
    }

    /** The user name the stand-in holds for the logged-in user (users/getUserInfo). */
    public static String userNameAtService() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AccountConstant.GET_USER_INFO).openConnection();
        // Sends whatever token the shared header currently holds, so the answer is for the user
        // last logged in.
        c.setRequestProperty("accesstoken", HttpHeaders.getHeaders().get("accesstoken"));
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), UserInfo.class).getUserName();
    }

    public static String pref(String key) {
        // A missing key reads as "".
        return AccountSharedPreference.getString(RuntimeEnvironment.getApplication(), key, "");
    }
}
