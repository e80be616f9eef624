/*
 * Robolectric tests of AccountManger against the local AccountService server. Each test starts
 * from AccountTestSupport.setUp and registers its own phone number before logging in. Asynchronous
 * answers land in Result objects or arrays and are polled with TestSupport.await, which idles the
 * main looper. Qiniu uploads pass through ShadowUploadManager, which records the key and token and
 * then runs the real put.
 */
package com.alsatia.account;

import static com.alsatia.TestSupport.await;
import static com.alsatia.account.AccountTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpHeaders;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AccountService;

/**
 * AccountManger's calls against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountMangerTest.ShadowUploadManager.class)
public class AccountMangerTest {

    /** Records what the avatar upload is handed and what Qiniu answers (its hosts are not resolved here). */
    @Implements(UploadManager.class)
    public static class ShadowUploadManager {
        /**
         * Static, since the shadow instance is not reachable from the test; the upload test clears
         * key before calling so it sees only this run's value.
         */
        static String key;
        static String token;
        static ResponseInfo info;

        /**
         * Robolectric injects the UploadManager being shadowed, which reflector needs in order to
         * reach its real method.
         */
        @RealObject
        UploadManager real;

        @Implementation
        protected void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
            ShadowUploadManager.key = key;
            ShadowUploadManager.token = token;
            // @Direct in Real bypasses this shadow and runs the genuine put, so Qiniu's client
            // still checks the token; the wrapper stores the ResponseInfo before passing
            // completion on.
            reflector(Real.class, real).put(file, key, token, (k, info, res) -> {
                ShadowUploadManager.info = info;
                handler.complete(k, info, res);
            }, options);
        }

        @ForType(UploadManager.class)
        interface Real {
            @Direct
            void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options);
        }
    }

    /**
     * Keeps the last success value or error hint; neither field is reset, so each check uses a new
     * Result.
     */
    static class Result<T> extends HttpCallback<T> {
        T value;
        String error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onError(String hint) {
            error = hint;
        }
    }

    private Context context;
    private final AccountManger manger = AccountManger.getInstance();

    @Before
    public void setUp() {
        context = AccountTestSupport.setUp();
    }

    @Test
    public void loginStateGettersUserInfoAndLoginToken() throws Exception {
        // Right after setUp the preferences are empty, so the user is logged out and the token
        // reads as "".
        assertFalse(manger.isLogin(context));
        assertEquals("", manger.getAccessToken(context));
        String userId = AccountService.addUser("13900000021", "reader21", "secret");
        // logIn writes the preferences itself, so the getters below read only what it stored.
        LoginResponse login = AccountTestSupport.logIn("13900000021", "secret");
        assertTrue(manger.isLogin(context));
        assertEquals(login.getAccessToken(), manger.getAccessToken(context));
        assertEquals(userId, manger.getUserId(context));

        final Result<UserInfo> info = new Result<>();
        manger.getUserInfo(context, info);
        await(() -> info.value != null);
        assertEquals("reader21", manger.getUserName(context));
        // The stored avatar is the service's URL with a "?timestap=" suffix, so only the prefix is
        // compared.
        assertTrue(manger.getUserAVATAR(context).startsWith(info.value.getAvatar() + "?timestap="));

        final Result<String> loginToken = new Result<>();
        manger.getLoginToken(loginToken);
        await(() -> loginToken.value != null);
        assertTrue(loginToken.value.startsWith("login-"));
    }

    @Test
    public void clearTokenAndLogout() throws Exception {
        AccountService.addUser("13900000022", "reader22", "secret");
        AccountTestSupport.logIn("13900000022", "secret");
        // A started activity is needed so its shadow can report which activity logout launches.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manger.logout(activity);

        assertFalse(manger.isLogin(context));
        // pref returns "" for a missing or blanked key, so this holds whether logout removed or
        // emptied the refresh token.
        assertEquals("", pref(AccountSharedPreference.REFRESH_TOKEN));
        assertNull(HttpHeaders.getHeaders().get("accesstoken"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refreshAccessTokenIfNeedRefreshesOnceAfterTheThreshold() throws Exception {
        AccountService.addUser("13900000023", "reader23", "secret");
        final String first = AccountTestSupport.logIn("13900000023", "secret").getAccessToken();
        // Just after logIn the saved token time is current, so no refresh should start; the sleep
        // and idle give any request that did start time to finish before the check.
        manger.refreshAccessTokenIfNeed(context);
        Thread.sleep(300);
        await(() -> true);
        assertEquals(first, manger.getAccessToken(context));

        // Backdating the saved token time by 3601 seconds, one hour and one second, makes the
        // token due for refresh.
        AccountSharedPreference.saveLong(context, AccountSharedPreference.ACCESS_TOKEN_TIME, System.currentTimeMillis() - 3601 * 1000L);
        manger.refreshAccessTokenIfNeed(context);
        await(() -> !first.equals(manger.getAccessToken(context)));
        final String second = manger.getAccessToken(context);
        // The new token must reach the shared HTTP headers as well as the preferences.
        assertEquals(second, HttpHeaders.getHeaders().get("accesstoken"));

        // the new token's time was saved, so it is not refreshed again
        manger.refreshAccessTokenIfNeed(context);
        Thread.sleep(300);
        await(() -> true);
        assertEquals(second, manger.getAccessToken(context));
    }

    @Test
    public void uploadAvatarHandsKeyAndTokenToQiniu() throws Exception {
        AccountService.addUser("13900000024", "reader24", "secret");
        String userId = AccountTestSupport.logIn("13900000024", "secret").getUserID();
        File image = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three arbitrary bytes; the content is irrelevant because the upload is expected to
            // fail at the network.
            out.write(new byte[]{1, 2, 3});
        }
        // Counted first, so the +1 check below shows uploadAvatar fetched a new upload token from
        // the service.
        int asked = AccountService.uploadTokenRequests();
        ShadowUploadManager.key = null;
        final Boolean[] result = new Boolean[1];
        // result[0] stays null until the callback runs, which is what await polls for.
        manger.uploadAvatar(context, image, success -> result[0] = success);

        await(() -> result[0] != null);
        assertEquals(asked + 1, AccountService.uploadTokenRequests());
        assertTrue(ShadowUploadManager.key.startsWith("avatar/" + userId + "/"));
        assertTrue(ShadowUploadManager.token.startsWith("stub-access-key:"));
        // Qiniu takes the token (no "invalid token"): the upload itself fails, for want of its hosts
        assertTrue(ShadowUploadManager.info.error, ShadowUploadManager.info.isNetworkBroken());
        // A network failure must reach the caller as false.
        assertFalse(result[0]);
    }
}
