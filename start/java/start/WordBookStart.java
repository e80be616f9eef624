package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alsatia.wordbook_module.R;
import com.alsatia.wordbook_module.WordBookActivity;
import com.alsatia.wordbook_module.WordBookConstant;
import com.alsatia.wordbook_module.WordBookSwitchUtil;
import com.alsatia.wordbook_module.model.WordBookInfo;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Opens the word-book screen of the CET app (MainApplication) for a book of the word-book
 * stand-in: -Dbook=1001 (default; 2002 also exists) and -Dstatus=5 (under 21: its tasks, else its
 * leak-filling statistics). Prints what the screen is given to show.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookStart {

    @Test
    public void start() throws Exception {
        WordBookConstant.setWordBookHostUrl(StubServer.start().url(""));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WordBookInfo book = new WordBookInfo();
        book.setUserWordBookID(System.getProperty("book", "1001"));
        book.setCurrStatus(Integer.parseInt(System.getProperty("status", "5")));

        WordBookSwitchUtil.switchToWordBookActivity(home, book);
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(home).peekNextStartedActivity() == null && !ShadowToast.showedToast("词汇书初始化失败")
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (intent == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        WordBookActivity screen = Robolectric.buildActivity(WordBookActivity.class, intent).setup().get();
        System.out.println("WordBookActivity (" + intent.getStringExtra(WordBookActivity.TYPE) + ")");
        System.out.println("  loading overlay shown: " + (screen.findViewById(R.id.container).getVisibility() == View.VISIBLE));
        ReactRootView root = (ReactRootView) screen.findViewById(R.id.reactRootView);
        System.out.println("  component: " + root.getJSModuleName());
        print("  ", root.getAppProperties());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        System.out.println("  loading overlay shown after 2 s: " + (screen.findViewById(R.id.container).getVisibility() == View.VISIBLE));
    }

    private static void print(String indent, Bundle bundle) {
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                System.out.println(indent + key + ":");
                print(indent + "  ", (Bundle) value);
            } else {
                System.out.println(indent + key + " = " + value);
            }
        }
    }
}
