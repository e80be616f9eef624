/*
 * Robolectric tests for renaming through UpdateUserNameActivity. open registers and logs in a
 * user, stores the name in preferences, and starts the editor through
 * AccountManger.toEditorUserName from a plain host activity. Each test edits the name field and
 * clicks the button, then checks the stored name, the name at the AccountService stub, or the
 * toast, prompt or dialog shown for a refusal. One test sends the request to a MockWebServer that
 * returns a 502 with a plain-text body.
 */
package com.alsatia.account.ui;

import static com.alsatia.TestSupport.await;
import static com.alsatia.account.AccountTestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.TestSupport;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.AccountManger;
import com.alsatia.account.AccountTestSupport;
import com.alsatia.account.R;
import com.alsatia.account.file.AccountSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.AccountService;

/**
 * Changing the user name (UpdateUserNameActivity through AccountManger.modifyUserName).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserNameActivityTest {

    @Before
    public void setUp() {
        AccountTestSupport.setUp();
    }

    /**
     * The name is written to preferences so the editor has something to pre-fill. The editor is
     * built from the intent the host activity recorded, the same way the app opens it.
     */
    private UpdateUserNameActivity open(String phone, String name) throws Exception {
        AccountService.addUser(phone, name, "secret");
        AccountTestSupport.logIn(phone, "secret");
        AccountSharedPreference.saveString(RuntimeEnvironment.getApplication(), AccountSharedPreference.USER_NAME, name);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManger.getInstance().toEditorUserName(host);
        return Robolectric.buildActivity(UpdateUserNameActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void changesTheName() throws Exception {
        final UpdateUserNameActivity activity = open("13900000011", "reader11");
        EditText name = activity.findViewById(R.id.activity_update_user_name_name);
        // The field starts out with the name stored in preferences.
        assertEquals("reader11", name.getText().toString());
        name.setText("新名字_11");
        activity.findViewById(R.id.activity_update_user_btn).performClick();

        await(() -> activity.isFinishing());
        // On success the new name is saved both locally and at the service.
        assertEquals("新名字_11", pref(AccountSharedPreference.USER_NAME));
        assertEquals("新名字_11", AccountTestSupport.userNameAtService());
    }

    @Test
    public void nameOutsideThePatternIsRefused() throws Exception {
        UpdateUserNameActivity activity = open("13900000012", "reader12");
        ((EditText) activity.findViewById(R.id.activity_update_user_name_name)).setText("a b!");
        activity.findViewById(R.id.activity_update_user_btn).performClick();

        // The space and the exclamation mark fail the pattern check, which shows a toast. There is
        // no dialog because no request starts, and the name at the service is unchanged.
        assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("reader12", AccountTestSupport.userNameAtService());
    }

    @Test
    public void takenNameShowsTheServerMessageUnderTheField() throws Exception {
        // A second user already holds the name that will be requested.
        AccountService.addUser("13900000013", "taken13", "secret");
        UpdateUserNameActivity activity = open("13900000014", "reader14");
        ((EditText) activity.findViewById(R.id.activity_update_user_name_name)).setText("taken13");
        activity.findViewById(R.id.activity_update_user_btn).performClick();

        final TextView error = activity.findViewById(R.id.activity_update_user_name_error_prompt);
        await(() -> error.getVisibility() == View.VISIBLE);
        // The service's message is shown under the field, and the screen stays open.
        assertEquals("用户名已存在", error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorWithABodyThatIsNotJsonShowsTheBody() throws Exception {
        UpdateUserNameActivity activity = open("13900000015", "reader15");
        // The server is set up after open has logged in through the stub, so only the rename
        // request reaches the 502 reply.
        MockWebServer server = TestSupport.localServer();
        server.enqueue(new MockResponse().setResponseCode(502).setBody("Bad Gateway"));
        AccountConstant.setUrl(TestSupport.url(server, "/account/"));
        ((EditText) activity.findViewById(R.id.activity_update_user_name_name)).setText("reader15b");
        activity.findViewById(R.id.activity_update_user_btn).performClick();

        await(() -> ShadowToast.shownToastCount() > 0);
        // After the first toast, the sleep and the final await let any second toast show up before
        // the count is checked.
        Thread.sleep(200);
        await(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
        // A body that isn't JSON is shown in the toast exactly as received.
        assertEquals("Bad Gateway", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        server.shutdown();
    }
}
