/*
 * Robolectric tests that drive AccountActivity's login and registration screens by filling in
 * fields and clicking buttons, against the AccountService stub. A successful login shows up in
 * three ways: the activity finishes, the registered LoginListenerManager listener sets told, and
 * tokens are stored in preferences and in the request header. The SMS tests read the code the
 * service recorded as sent and type it back in. They also advance the paused main looper's clock
 * to run the resend countdown. Other tests check client-side refusals, that a login still works
 * after the activity is recreated, and what happens when answers arrive after the activity has
 * been destroyed.
 */
package com.alsatia.account.ui;

import static com.alsatia.TestSupport.await;
import static com.alsatia.account.AccountTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.account.AccountTestSupport;
import com.alsatia.account.R;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.net.HttpHeaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alsatia.account.AccountManger;

import java.time.Duration;

import stubserver.AccountService;

/**
 * Logging in and registering on AccountActivity against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * A one-element array so the anonymous listener can set it. JUnit creates a new test instance
     * for each test, so it starts out false every time.
     */
    private final boolean[] told = new boolean[1];

    @Before
    public void setUp() {
        AccountTestSupport.setUp();
        // Registered on the LoginListenerManager singleton before any activity is built, so the
        // activity reports a completed login through told.
        LoginListenerManager.getInstance().setLoginListener(new LoginListenerManager.LoginResultListener() {
            @Override
            public void onLoginSuccess() {
                told[0] = true;
            }

            @Override
            public void onLoginBack() {
            }
        });
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        String userId = AccountService.addUser("13900000001", "reader01", "secret1");
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View login = activity.findViewById(R.id.account_login_btn);
        // The login button stays disabled until both the account and the password are filled in.
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.account_login_account)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.account_login_password)).setText("secret1");
        // performClick returns true only if a click listener handled the click.
        assertTrue(login.performClick());

        // The activity finishing is the sign that the login round trip has completed.
        await(() -> activity.isFinishing());
        assertTrue(told[0]);
        // The login stores the service's user id, a refresh token and an access token, and the
        // access token must also be set as the accesstoken request header.
        assertEquals(userId, pref(AccountSharedPreference.ACCESS_USER_ID));
        assertFalse(pref(AccountSharedPreference.REFRESH_TOKEN).isEmpty());
        assertEquals(pref(AccountSharedPreference.ACCESS_TOKEN), HttpHeaders.getHeaders().get("accesstoken"));
        // The user name arrives after the activity finishes, so it is awaited separately.
        await(() -> "reader01".equals(pref(AccountSharedPreference.USER_NAME)));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        AccountService.addUser("13900000002", "reader02", "secret2");
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_login_account)).setText("13900000002");
        ((EditText) activity.findViewById(R.id.account_login_password)).setText("wrong!");
        activity.findViewById(R.id.account_login_btn).performClick();

        final TextView prompt = activity.findViewById(R.id.account_login_prompt);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        // The prompt shows the service's error message text exactly as sent.
        assertEquals("密码错误", prompt.getText().toString());
        assertFalse(activity.isFinishing());
        // A refused login stores no access token.
        assertTrue(pref(AccountSharedPreference.ACCESS_TOKEN).isEmpty());
    }

    @Test
    public void smsCodeLogInWithResendCountdown() throws Exception {
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.account_login_get_validate_code);
        // The get-code button is disabled until a phone number is typed, and enabled right after.
        assertFalse(getCode.isEnabled());
        ((EditText) activity.findViewById(R.id.account_login_message_account)).setText("13900000003");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The button is disabled as soon as it is clicked, before any answer comes back.
        assertFalse(getCode.isEnabled());

        await(() -> AccountService.lastCode("13900000003") != null);
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // The main looper's clock is paused, so idleFor moves it forward and runs the countdown
        // ticks that fall due.
        looper.idleFor(Duration.ofSeconds(1));
        // One second in, the button shows the resend label with the remaining count in brackets.
        assertTrue(getCode.getText().toString().startsWith("重发验证码("));
        // Sixty more seconds, 61 in total, is enough to pass the end of the countdown, which puts
        // back the get-again label and re-enables the button.
        looper.idleFor(Duration.ofSeconds(60));
        assertEquals(activity.getString(R.string.get_verification_code_again), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        View login = activity.findViewById(R.id.account_login_message_btn);
        ((EditText) activity.findViewById(R.id.account_login_message_validate_code)).setText(AccountService.lastCode("13900000003"));
        assertTrue(login.isEnabled());
        login.performClick();
        await(() -> activity.isFinishing());
        assertTrue(told[0]);
        assertFalse(pref(AccountSharedPreference.ACCESS_TOKEN).isEmpty());
    }

    @Test
    public void invalidPhoneIsRefusedBeforeAnyRequest() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_login_message_account)).setText("12000000003");
        activity.findViewById(R.id.account_login_get_validate_code).performClick();
        // The sleep gives a background request time to reach the service, and idle runs the posted
        // main-thread work. A null code afterwards therefore means no request was sent.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView prompt = activity.findViewById(R.id.account_login_message_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("手机号格式不正确", prompt.getText().toString());
        assertEquals(null, AccountService.lastCode("12000000003"));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // The action extra set to 1 opens the registration screen instead of the login screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("action", 1);
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();

        activity.findViewById(R.id.account_register_protocol_tv).performClick();
        // The protocol link starts AccountWebActivity. That activity is built from the recorded
        // intent, and its WebView must load the adUrl from the webActivity bundle.
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        WebView webView = Robolectric.buildActivity(AccountWebActivity.class, web).setup().get().findViewById(R.id.account_web_view);
        assertEquals(web.getBundleExtra("webActivity").getString("adUrl"), Shadows.shadowOf(webView).getLastLoadedUrl());

        ((EditText) activity.findViewById(R.id.account_register_message_account)).setText("13900000004");
        activity.findViewById(R.id.account_register_get_validate_code).performClick();
        await(() -> AccountService.lastCode("13900000004") != null);
        ((EditText) activity.findViewById(R.id.account_register_message_validate_code)).setText(AccountService.lastCode("13900000004"));
        activity.findViewById(R.id.account_register_message_btn).performClick();

        // The set-password screen appears only after the service accepts the code.
        await(() -> activity.findViewById(R.id.account_set_password_btn) != null);
        EditText pwd1 = activity.findViewById(R.id.account_set_password_1);
        EditText pwd2 = activity.findViewById(R.id.account_set_password_2);
        TextView prompt = activity.findViewById(R.id.account_set_password_prompt);
        View sure = activity.findViewById(R.id.account_set_password_btn);
        // A five-character password is rejected with the account_password_count message before any
        // request is sent.
        pwd1.setText("abc12");
        pwd2.setText("abc12");
        sure.performClick();
        assertEquals(activity.getString(R.string.account_password_count), prompt.getText().toString());
        // A six-character pair that doesn't match shows the not-consistent prompt.
        pwd1.setText("abc123");
        pwd2.setText("abc124");
        sure.performClick();
        assertEquals(activity.getString(R.string.account_password_not_consistent_prompt), prompt.getText().toString());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Once the pair matches, registration goes through and the activity moves to the login
        // screen, where the new password then works.
        pwd2.setText("abc123");
        sure.performClick();

        await(() -> activity.findViewById(R.id.account_login_btn) != null);
        ((EditText) activity.findViewById(R.id.account_login_account)).setText("13900000004");
        ((EditText) activity.findViewById(R.id.account_login_password)).setText("abc123");
        activity.findViewById(R.id.account_login_btn).performClick();
        await(() -> activity.isFinishing());
    }

    @Test
    public void rotatedLoginScreenStillLogsIn() throws Exception {
        AccountService.addUser("13900000045", "reader45", "secret45");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        // recreate destroys the activity and builds a new one, as a rotation does, and get() then
        // returns the new instance.
        controller.recreate();
        final AccountActivity activity = controller.get();
        // the login screen on top, the one the user sees
        ViewGroup screens = activity.findViewById(R.id.fragment_login);
        // After recreation the container can hold more than one login screen, so the last child is
        // the one to fill in.
        View shown = screens.getChildAt(screens.getChildCount() - 1);
        ((EditText) shown.findViewById(R.id.account_login_account)).setText("13900000045");
        ((EditText) shown.findViewById(R.id.account_login_password)).setText("secret45");
        shown.findViewById(R.id.account_login_btn).performClick();
        await(() -> activity.isFinishing());
        assertTrue(told[0]);
    }

    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        // SMS login's code request
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.account_login_message_account)).setText("13900000046");
        controller.get().findViewById(R.id.account_login_get_validate_code).performClick();
        // The activity is destroyed before the code request can be answered. The await only
        // confirms that the request reached the service; its answer then arrives with no activity
        // left to show it.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        await(() -> AccountService.lastCode("13900000046") != null);

        // registration's code request
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("action", 1);
        controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.account_register_message_account)).setText("13900000047");
        controller.get().findViewById(R.id.account_register_get_validate_code).performClick();
        controller.pause().stop().destroy();
        Thread.sleep(300);
        await(() -> AccountService.lastCode("13900000047") != null);

        // the register request itself (refused: the token is stale)
        controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        // Goes straight to the set-password screen with a token the service has never issued, so
        // the register request is refused.
        controller.get().toSetPasswordFragment("stale-token");
        // Running the main looper carries out the fragment change, so the password fields exist
        // before they are looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) controller.get().findViewById(R.id.account_set_password_1)).setText("abc123");
        ((EditText) controller.get().findViewById(R.id.account_set_password_2)).setText("abc123");
        controller.get().findViewById(R.id.account_set_password_btn).performClick();
        controller.pause().stop().destroy();
        // The activity is destroyed with the refused register answer still outstanding, and the
        // sleep gives that answer time to come back.
        Thread.sleep(300);
        await(() -> true);
    }
}
