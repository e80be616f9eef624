package com.alsatia.account.ui;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.account.AccountTestSupport;
import com.alsatia.account.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.account_describe_tv)).getText().toString();
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        AccountService.addUser("13900000005", "reader05", "oldpass");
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
        activity.findViewById(R.id.account_set_password_btn).performClick();
        TextView prompt = activity.findViewById(R.id.account_set_password_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(activity.getString(R.string.account_password_not_consistent_prompt), prompt.getText().toString());
        pwd2.setText("newpass1");
        activity.findViewById(R.id.account_set_password_btn).performClick();

        await(() -> activity.isFinishing());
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
        await(() -> AccountService.lastCode("13000000000") != null);
        ((EditText) activity.findViewById(R.id.activity_find_reset_pwd_validate_et)).setText(AccountService.lastCode("13000000000"));
        activity.findViewById(R.id.activity_find_reset_pwd_sure_btn).performClick();

        await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.account_update_password_success), dialogText());
        assertNotNull(AccountTestSupport.logIn("13000000000", "reset77"));
    }

    @Test
    public void updatePwdReachesItsRequest() throws Exception {
        AccountService.addUser("13900000007", "reader07", "oldpass");
        AccountTestSupport.logIn("13900000007", "oldpass");
        UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_update_pwd_original)).setText("oldpass");
        ((EditText) activity.findViewById(R.id.activity_update_pwd_new)).setText("newpass7");
        activity.findViewById(R.id.activity_update_pwd_new_sure_btn).performClick();
        assertEquals(activity.getString(R.string.changing), dialogText());
        // as written it sends no validate token, which the service refuses
        await(() -> activity.getString(R.string.account_update_password_fail).equals(dialogText()));
    }
}
