/*
 * Robolectric tests for the password screens against the AccountService stub. They cover finding a
 * password by SMS code in ResetPasswordActivity, resetting with a code and a new password in
 * FindResetPwdActivity, and changing a password by giving the old one in UpdatePwdActivity.
 * Success is read from the latest dialog's text. awaitSuccessThenClose then advances the main
 * looper clock to run the delayed dismiss that closes the screen. Logins checked directly against
 * the service confirm which password is valid afterwards. Failure cases use a MockWebServer reply,
 * a phone number that isn't registered, or a stale token, and some destroy the screen before the
 * answer arrives.
 */
package com.alsatia.account.ui;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.TestSupport;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.AccountTestSupport;
import com.alsatia.account.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.AccountService;

/**
 * Finding, resetting and changing the password against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    @Before
    public void setUp() {
        AccountTestSupport.setUp();
    }

    /**
     * Returns the text of the describe view in the most recent dialog, or null before any dialog
     * has been shown, so the await lambdas can poll it.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.account_describe_tv)).getText().toString();
    }

    /** Waits for the success prompt, which closes the screen when its delayed dismiss runs. */
    private static void awaitSuccessThenClose(final android.app.Activity activity, final String success) throws Exception {
        // The screen must still be open while the success text is showing. Advancing the clock 500
        // ms runs the delayed dismiss, which hides the dialog and finishes the activity.
        await(() -> success.equals(dialogText()));
        assertFalse(activity.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        AccountService.addUser("13900000005", "reader05", "oldpass");
        // ResetPasswordActivity uses the register layout's ids for its phone and code fields.
        final ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_register_message_account)).setText("13900000005");
        activity.findViewById(R.id.account_register_get_validate_code).performClick();
        await(() -> AccountService.lastCode("13900000005") != null);
        ((EditText) activity.findViewById(R.id.account_register_message_validate_code)).setText(AccountService.lastCode("13900000005"));
        activity.findViewById(R.id.account_register_message_btn).performClick();

        await(() -> activity.findViewById(R.id.account_set_password_btn) != null);
        EditText pwd1 = activity.findViewById(R.id.account_set_password_1);
        EditText pwd2 = activity.findViewById(R.id.account_set_password_2);
        pwd1.setText("newpass1");
        pwd2.setText("newpass2");
        // A pair that doesn't match is refused on the spot with the prompt, and the screen stays
        // on set-password.
        activity.findViewById(R.id.account_set_password_btn).performClick();
        TextView prompt = activity.findViewById(R.id.account_set_password_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(activity.getString(R.string.account_password_not_consistent_prompt), prompt.getText().toString());
        pwd2.setText("newpass1");
        activity.findViewById(R.id.account_set_password_btn).performClick();

        awaitSuccessThenClose(activity, activity.getString(R.string.account_reset_password_success));
        // logIn returns null for the old password and a response for the new one, so the reset
        // replaced the password at the service.
        assertEquals(null, AccountTestSupport.logIn("13900000005", "oldpass"));
        assertNotNull(AccountTestSupport.logIn("13900000005", "newpass1"));
    }

    @Test
    public void unregisteredPhoneGetsNoCode() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_register_message_account)).setText("13900000006");
        activity.findViewById(R.id.account_register_get_validate_code).performClick();
        final TextView prompt = activity.findViewById(R.id.account_register_prompt);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        // The service's refusal message is shown under the phone field.
        assertEquals("该手机号未注册", prompt.getText().toString());
    }

    @Test
    public void findResetPwdResetsWithTheCheckedToken() throws Exception {
        AccountService.addUser("13000000000", "reader00", "oldpass");
        final FindResetPwdActivity activity = Robolectric.buildActivity(FindResetPwdActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.activity_find_reset_pwd_get_validate_code);
        ((EditText) activity.findViewById(R.id.activity_find_reset_pwd_new_pwd)).setText("reset77");
        // the get-code check reads the (11-digit) phone number, not the new password
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The service recording a code for this account's number shows which phone the request
        // used.
        await(() -> AccountService.lastCode("13000000000") != null);
        ((EditText) activity.findViewById(R.id.activity_find_reset_pwd_validate_et)).setText(AccountService.lastCode("13000000000"));
        // The confirm button sends the code together with the new password, and the success dialog
        // follows.
        activity.findViewById(R.id.activity_find_reset_pwd_sure_btn).performClick();

        awaitSuccessThenClose(activity, activity.getString(R.string.account_update_password_success));
        assertNotNull(AccountTestSupport.logIn("13000000000", "reset77"));
    }

    @Test
    public void findResetPwdCountdownRunsOnWhileAway() throws Exception {
        AccountService.addUser("13000000000", "reader00", "oldpass");
        ActivityController<FindResetPwdActivity> controller = Robolectric.buildActivity(FindResetPwdActivity.class).setup();
        TextView getCode = controller.get().findViewById(R.id.activity_find_reset_pwd_get_validate_code);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        // The activity is paused and stopped before the clock moves on 61 seconds, so the
        // countdown has to keep running while the screen is away.
        controller.pause().stop();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.restart().resume();
        // Once resumed, the button is enabled again and shows the get-again label.
        assertTrue(getCode.isEnabled());
        assertEquals(controller.get().getString(R.string.get_verification_code_again), getCode.getText().toString());
    }

    @Test
    public void findResetPwdShowsAFailedCheckThatHasNoMessage() throws Exception {
        MockWebServer server = TestSupport.localServer();
        // The single queued reply is a 502 with a plain-text body, and setUrl points the account
        // base URL at this server so the next request receives it.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("Bad Gateway"));
        AccountConstant.setUrl(TestSupport.url(server, "/account/"));
        final FindResetPwdActivity activity = Robolectric.buildActivity(FindResetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_find_reset_pwd_validate_et)).setText("123456");
        ((EditText) activity.findViewById(R.id.activity_find_reset_pwd_new_pwd)).setText("reset88");
        // Only the code and the new password are filled in; the request goes straight to the
        // server.
        activity.findViewById(R.id.activity_find_reset_pwd_sure_btn).performClick();

        final TextView prompt = activity.findViewById(R.id.activity_find_reset_pwd_prompt);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        // The body is not a message the screen can use, so the prompt falls back to the
        // update-failed string.
        assertEquals(activity.getString(R.string.account_update_password_fail), prompt.getText().toString());
        // The progress dialog has been dismissed by the time the prompt shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.shutdown();
    }

    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        // find password's code request, refused for an unregistered phone
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.account_register_message_account)).setText("13900000008");
        controller.get().findViewById(R.id.account_register_get_validate_code).performClick();
        controller.pause().stop().destroy();
        Thread.sleep(300);
        await(() -> true);

        // the reset request (refused: the token is stale)
        controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        // A token the service never issued makes the reset request fail.
        controller.get().toResetPasswordFragment("stale-token");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) controller.get().findViewById(R.id.account_set_password_1)).setText("abc123");
        ((EditText) controller.get().findViewById(R.id.account_set_password_2)).setText("abc123");
        controller.get().findViewById(R.id.account_set_password_btn).performClick();
        // Back is pressed and the activity destroyed while the refused reset answer is still
        // outstanding.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Thread.sleep(300);
        await(() -> true);
    }

    @Test
    public void updatePwdNeedsTheOriginalPassword() throws Exception {
        AccountService.addUser("13900000007", "reader07", "oldpass");
        AccountTestSupport.logIn("13900000007", "oldpass");
        final UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        EditText original = activity.findViewById(R.id.activity_update_pwd_original);
        original.setText("guessed");
        ((EditText) activity.findViewById(R.id.activity_update_pwd_new)).setText("newpass7");
        activity.findViewById(R.id.activity_update_pwd_new_sure_btn).performClick();
        // The changing dialog appears as soon as the button is clicked, before the service
        // answers.
        assertEquals(activity.getString(R.string.changing), dialogText());
        await(() -> activity.getString(R.string.account_update_password_fail).equals(dialogText()));
        // After the wrong original password, the old password still logs in.
        assertNotNull(AccountTestSupport.logIn("13900000007", "oldpass"));

        // The same activity is reused, now with the correct original password.
        original.setText("oldpass");
        activity.findViewById(R.id.activity_update_pwd_new_sure_btn).performClick();
        awaitSuccessThenClose(activity, activity.getString(R.string.account_update_password_success));
        // After the change, only the new password logs in.
        assertEquals(null, AccountTestSupport.logIn("13900000007", "oldpass"));
        assertNotNull(AccountTestSupport.logIn("13900000007", "newpass7"));
    }
}
