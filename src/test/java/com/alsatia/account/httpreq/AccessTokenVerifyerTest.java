/*
 * Robolectric tests that send a user-name change through AccountManger.modifyUserName to the
 * AccountService stub, with a Counter as the callback, and check how a rejected access token is
 * handled. An expired token should be refreshed and the request retried. An unknown token should
 * start AccountActivity with no error reported. A revoked refresh token should give one error,
 * clear the stored token and open the login screen once. Each test first sets up users and tokens
 * at the service, then makes the request, then uses await to wait on the counter or on the
 * activities the shadow application has recorded.
 */
package com.alsatia.account.httpreq;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.alsatia.account.AccountManger;
import com.alsatia.account.AccountTestSupport;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.net.HttpHeaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import stubserver.AccountService;

/**
 * AccessTokenVerifyer: 460 refreshes the token and retries, 401 opens the login screen, and a
 * failed refresh leaves later expiries refreshable.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenVerifyerTest {

    /**
     * Counts callbacks so a test can wait until a count is reached and then check that no further
     * callback arrived. The fields are written by the callbacks and read by the await lambdas.
     */
    static class Counter extends AccessTokenVerifyer<SuccessResponse> {
        int successes;
        int errors;

        @Override
        public void onSuccess(SuccessResponse response) {
            successes++;
        }

        @Override
        public void onError(String hint) {
            errors++;
        }
    }

    private Context context;
    private ShadowApplication app;

    @Before
    public void setUp() {
        // The context returned here is the one used for every token and preference read in these
        // tests.
        context = AccountTestSupport.setUp();
        // The shadow application records, in order, each activity started through the application.
        app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the head off that record, so a second call returns the next start or null. The waits
     * use peekNextStartedActivity instead, which leaves the record as it is.
     */
    private Intent nextStarted() {
        return app.getNextStartedActivity();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        AccountService.addUser("13900000031", "reader31", "secret");
        LoginResponse login = AccountTestSupport.logIn("13900000031", "secret");
        // Only the service expires the token, so the locally stored one still looks valid and the
        // request goes out with it, which forces the refresh path.
        AccountService.expireAccessToken(login.getAccessToken());

        final Counter counter = new Counter();
        AccountManger.getInstance().modifyUserName(context, "renamed31", counter);
        // Exactly one success, which is the answer to the retried request. The expired first
        // attempt adds nothing.
        await(() -> counter.successes == 1);
        assertEquals(0, counter.errors);
        assertNotEquals(login.getAccessToken(), AccountManger.getInstance().getAccessToken(context));
        // The header must match the stored refreshed token, so later requests carry the new one.
        assertEquals(AccountManger.getInstance().getAccessToken(context), HttpHeaders.getHeaders().get("accesstoken"));
        // The rename reaching the service shows that the retry ran after the refresh.
        assertEquals("renamed31", AccountTestSupport.userNameAtService());
    }

    @Test
    public void refreshStoresTheNewTokensTime() throws Exception {
        AccountService.addUser("13900000034", "reader34", "secret");
        LoginResponse login = AccountTestSupport.logIn("13900000034", "secret");
        // With the stored time zeroed first, a value of at least before can only come from the
        // refresh writing the current time.
        AccountSharedPreference.saveLong(context, AccountSharedPreference.ACCESS_TOKEN_TIME, 0);
        AccountService.expireAccessToken(login.getAccessToken());

        final Counter counter = new Counter();
        long before = System.currentTimeMillis();
        AccountManger.getInstance().modifyUserName(context, "renamed34", counter);
        await(() -> counter.successes == 1);
        assertTrue(AccountSharedPreference.getLong(context, AccountSharedPreference.ACCESS_TOKEN_TIME, 0) >= before);
    }

    @Test
    public void loginAfter401RetriesTheQueueAndLaterExpiriesAreRefreshed() throws Exception {
        AccountService.addUser("13900000035", "reader35", "secret");
        // No login happens and the header carries a token the service doesn't know, so this
        // request takes the login-screen path rather than the refresh path.
        HttpHeaders.addAccessToken("no-such-token");
        final Counter queued = new Counter();
        AccountManger.getInstance().modifyUserName(context, "renamed35", queued);
        // Peeks rather than pops, so the started activity stays in the record.
        await(() -> app.peekNextStartedActivity() != null);

        // what AccountActivity.onLoginSuccess does: store the new token, then tell AccountManger
        LoginResponse login = AccountTestSupport.logIn("13900000035", "secret");
        // The queued request is only answered after this call; queued.successes stays 0 until
        // then.
        AccountManger.getInstance().loginSuccess();
        await(() -> queued.successes == 1);

        // Expiring the token issued by the new login checks that the earlier login-screen path
        // left refreshing usable.
        AccountService.expireAccessToken(login.getAccessToken());
        final Counter later = new Counter();
        AccountManger.getInstance().modifyUserName(context, "renamed35b", later);
        await(() -> later.successes == 1);
        assertEquals("renamed35b", AccountTestSupport.userNameAtService());
    }

    @Test
    public void unknownTokenOpensTheLoginScreen() throws Exception {
        // No user is added, so the service cannot know this token.
        HttpHeaders.addAccessToken("no-such-token");
        final Counter counter = new Counter();
        AccountManger.getInstance().modifyUserName(context, "renamed32", counter);
        await(() -> app.peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No error is reported: the request waits for a login instead of failing.
        assertEquals(0, counter.errors);
    }

    @Test
    public void failedRefreshOpensLoginOnceAndLaterExpiriesAreRefreshed() throws Exception {
        AccountService.addUser("13900000033", "reader33", "secret");
        LoginResponse login = AccountTestSupport.logIn("13900000033", "secret");
        // The refresh token is revoked before the access token expires, so the refresh itself
        // fails.
        AccountService.revokeRefreshToken(login.getRefreshToken());
        AccountService.expireAccessToken(login.getAccessToken());

        final Counter failed = new Counter();
        AccountManger.getInstance().modifyUserName(context, "renamed33", failed);
        await(() -> failed.errors > 0);
        // After the first error, the sleep and the final await give any duplicate error or second
        // login start time to show up before the counts are checked.
        Thread.sleep(200);
        await(() -> true);
        assertEquals(1, failed.errors);
        // A failed refresh leaves the stored access token as the empty string.
        assertEquals("", AccountManger.getInstance().getAccessToken(context));
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Null on the second pop means the login screen was started only once.
        assertNull(nextStarted());

        // logged in again, the next expiry is refreshed, and only its own request is retried
        login = AccountTestSupport.logIn("13900000033", "secret");
        AccountService.expireAccessToken(login.getAccessToken());
        final Counter later = new Counter();
        AccountManger.getInstance().modifyUserName(context, "renamed33b", later);
        await(() -> later.successes == 1);
        Thread.sleep(200);
        await(() -> true);
        // The failed counter is unchanged, so the earlier failed request is not replayed when the
        // later refresh succeeds.
        assertEquals(1, failed.errors);
        assertEquals(0, failed.successes);
        assertEquals("renamed33b", AccountTestSupport.userNameAtService());
    }
}
