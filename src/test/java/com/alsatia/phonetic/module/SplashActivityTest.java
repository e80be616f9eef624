/*
 * Launches SplashActivity under PhoneticApplication and checks where it routes. With no saved
 * access token, it opens AccountActivity and stays alive until login succeeds, then starts
 * PhoneticMainActivity. With a saved token, it starts PhoneticMainActivity and finishes at once.
 * setUp points the account URL at a local StubServer so the login flow has a server to talk to.
 */
package com.alsatia.phonetic.module;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alsatia.account.AccountConstant;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.view.PhoneticMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The phonetic app's launcher routes by login state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneticApplication.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // The account base URL has to be set before any activity is built, because the login
        // request is sent there.
        AccountConstant.setUrl(StubServer.start().url("account/"));
    }

    @Test
    public void loggedOutOpensLoginThenMainScreenAfterLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // The splash stays open under the login screen so it can go on to the main screen once
        // login succeeds.
        assertFalse(splash.isFinishing());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        ((EditText) account.findViewById(R.id.account_login_account)).setText("13800138000");
        ((EditText) account.findViewById(R.id.account_login_password)).setText("123456");
        // The login result reaches the splash asynchronously, so the test polls until the splash
        // finishes rather than asserting right after the click.
        account.findViewById(R.id.account_login_btn).performClick();
        await(() -> splash.isFinishing());
        assertEquals(PhoneticMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInGoesStraightToMainScreen() {
        // Any stored ACCESS_TOKEN value, saved before the activity is built, makes the splash
        // treat the user as logged in.
        AccountSharedPreference.saveString(RuntimeEnvironment.getApplication(), AccountSharedPreference.ACCESS_TOKEN, "token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PhoneticMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
