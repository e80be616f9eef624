package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.AlsatiaSDK;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.AccountManger;
import com.alsatia.account.R;
import com.alsatia.account.ui.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Opens the account module's login screen (AccountActivity) against the sign-in stand-in and logs
 * in with -Daccount (default 13800138000) and -Dpassword (default 123456). Prints what the screen
 * shows and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStart {

    @Test
    public void start() throws Exception {
        AlsatiaSDK.init(RuntimeEnvironment.getApplication(), false);
        AccountConstant.setUrl(StubServer.start().url("account/"));
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        System.out.println("Screen: " + text(activity, R.id.account_title_layout_title)
                + " | right: " + text(activity, R.id.account_title_layout_right_btn)
                + " | tabs: " + activity.getString(R.string.account_account_login) + ", " + activity.getString(R.string.account_message_login));
        ((EditText) activity.findViewById(R.id.account_login_account)).setText(System.getProperty("account", "13800138000"));
        ((EditText) activity.findViewById(R.id.account_login_password)).setText(System.getProperty("password", "123456"));
        activity.findViewById(R.id.account_login_btn).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing() && text(activity, R.id.account_login_prompt).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (activity.isFinishing()) {
            System.out.println("Logged in: user id " + AccountManger.getInstance().getUserId(activity));
        } else {
            System.out.println("Refused: " + text(activity, R.id.account_login_prompt));
        }
    }

    private static String text(AccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
