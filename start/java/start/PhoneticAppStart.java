/*
 * Runs the phonetic app's launch and login flow under Robolectric against a local stub server and
 * prints each screen it reaches. follow() moves from one activity to the next by reading the
 * intents Robolectric recorded, and idle() pumps the main looper between steps. Every wait loop is
 * capped at 500 rounds, so a flow that never advances still ends the test and prints what is
 * shown.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.account.AccountConstant;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.module.PhoneticApplication;
import com.alsatia.phonetic.module.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the phonetic app as Android would: PhoneticApplication, then the launcher SplashActivity,
 * with the phonetic and sign-in stand-ins behind PhoneticConstant.setUrl and AccountConstant.setUrl.
 * Not logged in, Splash opens the login screen; this logs in there with -Daccount (default
 * 13800138000) and -Dpassword (default 123456) and follows to the phonetic main screen. Prints
 * each screen's activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneticApplication.class)
public class PhoneticAppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // Both URLs must be set before SplashActivity is built, because its first requests go out
        // during setup().
        PhoneticConstant.setUrl(server.url(""));
        // The sign-in requests go to the same stub server under the account/ path.
        AccountConstant.setUrl(server.url("account/"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // If Splash started no activity, getNextStartedActivity returns null and follow throws
        // NullPointerException.
        Activity next = follow(splash);
        if (next instanceof AccountActivity) {
            print(next);
            ((EditText) next.findViewById(R.id.account_login_account)).setText(System.getProperty("account", "13800138000"));
            ((EditText) next.findViewById(R.id.account_login_password)).setText(System.getProperty("password", "123456"));
            next.findViewById(R.id.account_login_btn).performClick();
            // Each round runs the looper and then sleeps 10 ms, so a login answer that arrives off
            // the main thread gets time to post. 500 rounds allow at least 5 s.
            for (int i = 0; i < 500 && !splash.isFinishing() && !next.isFinishing(); i++) {
                idle();
            }
            // One more round delivers anything posted in the same round that finished an activity.
            idle();
            // Login counts as successful only when Splash finishes; the login screen finishing
            // alone does not.
            if (!splash.isFinishing()) {
                System.out.println("Not logged in; the login screen stays.");
                print(next);
                return;
            }
            // Robolectric consumes recorded intents in order, so this returns the activity Splash
            // started after login, not the login screen again.
            next = follow(splash);
        }
        // Waits for the main screen to show at least 3 texts. If it never does, the screen is
        // printed as it stands after 500 rounds.
        for (int i = 0; i < 500 && texts(next.getWindow().getDecorView()).size() < 3; i++) {
            idle();
        }
        print(next);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /**
     * Builds and resumes the activity named by the next intent that from started, passing that
     * intent along so its extras arrive.
     */
    private static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("-> " + intent.getComponent().getClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("  " + texts(activity.getWindow().getDecorView()));
    }

    /**
     * Collects texts depth-first, parent before children. A view that is not VISIBLE hides its
     * whole subtree, and empty texts are skipped. For example, a layout holding TextView "A", a
     * GONE TextView "B" and Button "OK" yields [A, OK], since Button is a TextView.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
