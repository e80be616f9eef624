/*
 * Calls WordBookSwitchUtil.switchToWordBookActivity from a plain home activity, with the word-book
 * host set to a local StubServer, then builds WordBookActivity from the Intent it starts and reads
 * the launch options its ReactRootView received. The book's currStatus picks the request: books
 * with status 5 or 1 lead to "/findTasks" with a WordBookTask extra, the book with status 21 leads
 * to "/getFaStatInP2" with a WordBookLeakFilling extra, and book id "404404" gives the failure
 * toast and starts nothing. Further tests cover a task list without its grid, the listeners left
 * on the React host after a screen is destroyed, and how long the loading overlay stays.
 */
package com.alsatia.wordbook_module;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.alsatia.AlsatiaSDK;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.wordbook_module.model.WordBookInfo;
import com.alsatia.wordbook_module.model.WordBookLeakFilling;
import com.alsatia.wordbook_module.model.WordBookTask;
import com.alsatia.wordbook_module.model.WordBookTaskList;
import com.alsatia.wordbook_module.model.WordBookUser;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * WordBookSwitchUtil against the word-book stand-in, then the WordBookActivity it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookActivityTest {

    /**
     * The failure toast's text; switchTo's wait and the failure test both match on it.
     */
    private static final String FAILED = "词汇书初始化失败";

    private Activity mHome;

    @Before
    public void setUp() throws Exception {
        AlsatiaSDK.init(RuntimeEnvironment.getApplication(), false);
        // The saved access token reappears in the launch options under USER, Token, AccessToken as
        // "token-7".
        AccountSharedPreference.saveString(RuntimeEnvironment.getApplication(),
                AccountSharedPreference.ACCESS_TOKEN, "token-7");
        // The host is the StubServer's root, so every word-book request goes to the local server.
        WordBookConstant.setWordBookHostUrl(StubServer.start().url(""));
        mHome = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a book with just an id, a name and a status; the id and status decide which request
     * is made and what the server returns.
     */
    private static WordBookInfo book(String id, int currStatus) {
        WordBookInfo info = new WordBookInfo();
        info.setUserWordBookID(id);
        info.setWordBookName("CET-4");
        info.setCurrStatus(currStatus);
        return info;
    }

    /** Switches to the book and waits for the activity it starts (or the failure toast). */
    private Intent switchTo(WordBookInfo info) throws Exception {
        WordBookSwitchUtil.switchToWordBookActivity(mHome, info);
        // The request is asynchronous, so this waits for either outcome; on failure
        // getNextStartedActivity then returns null.
        await(() -> shadowOf(mHome).peekNextStartedActivity() != null || ShadowToast.showedToast(FAILED));
        return shadowOf(mHome).getNextStartedActivity();
    }

    private static Bundle launchOptions(WordBookActivity activity) {
        // The app properties are the Bundle handed to React as launch options, so they show what
        // the activity built from its extras.
        return ((ReactRootView) activity.findViewById(R.id.reactRootView)).getAppProperties();
    }

    @Test
    public void bookInTasksOpensWordBookWithItsTasks() throws Exception {
        Intent intent = switchTo(book("1001", 5));

        assertEquals(WordBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/findTasks", intent.getStringExtra(WordBookActivity.TYPE));
        assertNull(intent.getSerializableExtra(WordBookActivity.LEAK_FILLING));
        WordBookTask task = (WordBookTask) intent.getSerializableExtra(WordBookActivity.TASKS);
        assertEquals("1001", task.userWordBookID);

        WordBookActivity activity = Robolectric.buildActivity(WordBookActivity.class, intent).setup().get();
        Bundle props = launchOptions(activity);
        // The current book sits under HOME with capitalised keys ("UserWordBookID", "CurrStatus"),
        // while the tasks Bundle uses lower camel case keys.
        Bundle book = props.getBundle(WordBookActivity.HOME).getBundle("currentBook");
        assertEquals("1001", book.getString("UserWordBookID"));
        assertEquals(5, book.getInt("CurrStatus"));
        assertEquals("token-7", props.getBundle(WordBookActivity.USER).getBundle("Token").getString("AccessToken"));
        // On the tasks path the LEAK_FILLING Bundle exists but is empty; the leak-filling path
        // mirrors this with an empty TASKS Bundle.
        assertTrue(props.getBundle(WordBookActivity.LEAK_FILLING).isEmpty());

        Bundle tasks = props.getBundle(WordBookActivity.TASKS);
        assertEquals("1001", tasks.getString("userWordBookID"));
        assertEquals(5, tasks.getInt("currStatus"));
        Bundle list = tasks.getBundle("tasks");
        // TaskInfos is stored as a serializable list of rows, each a list of Bundles; the next
        // line reads "C" from the first cell of the first row.
        List<?> taskInfos = (List<?>) list.getSerializable("TaskInfos");
        assertEquals(2, taskInfos.size());
        assertEquals(2, ((Bundle) ((List<?>) taskInfos.get(0)).get(0)).getInt("C"));
        assertEquals(2, list.getBundle("CurrentTask").getInt("RoutineIdx"));
        assertEquals(3, list.getBundle("LastTimeTask").getInt("StepIdx"));
        assertEquals("wordbook/pic/1001.png", list.getString("WordBookPicUrl"));
    }

    @Test
    public void tasksWithoutTheirGridOpenWithAnEmptyGrid() {
        WordBookTask task = new WordBookTask();
        // The JSON holds only wordBookPicUrl, so the task grid is absent and the activity must
        // still produce an empty TaskInfos list.
        task.tasks = new Gson().fromJson("{\"wordBookPicUrl\":\"p.png\"}", WordBookTaskList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordBookActivity.class)
                .putExtra(WordBookActivity.HOME, book("1001", 5))
                .putExtra(WordBookActivity.USER, new WordBookUser())
                .putExtra(WordBookActivity.TYPE, WordBookConstant.FIND_TASKS)
                .putExtra(WordBookActivity.TASKS, task);

        Bundle props = launchOptions(Robolectric.buildActivity(WordBookActivity.class, intent).setup().get());
        Bundle list = props.getBundle(WordBookActivity.TASKS).getBundle("tasks");
        assertTrue(((List<?>) list.getSerializable("TaskInfos")).isEmpty());
        assertEquals("p.png", list.getString("WordBookPicUrl"));
    }

    /** A screen opened once the React context is up leaves no listener on the host when destroyed. */
    @Test
    public void aDestroyedSecondScreenLeavesNoListenerOnTheHost() throws Exception {
        Intent intent = switchTo(book("1001", 5));
        // This first screen brings the React context up, so the screen built below is created
        // while the context already exists.
        Robolectric.buildActivity(WordBookActivity.class, intent).setup();
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        // The listener list is read by reflection once; it is the same list object afterwards, so
        // its size after the second screen is destroyed is compared with the size before that
        // screen was created.
        Field field = ReactInstanceManager.class.getDeclaredField("mEventListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(host);
        int before = listeners.size();

        Robolectric.buildActivity(WordBookActivity.class, intent).setup().pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void bookPastTasksOpensWordBookWithItsLeakFillingStat() throws Exception {
        Intent intent = switchTo(book("2002", 21));

        assertEquals("/getFaStatInP2", intent.getStringExtra(WordBookActivity.TYPE));
        assertNull(intent.getSerializableExtra(WordBookActivity.TASKS));
        WordBookLeakFilling leakFilling = (WordBookLeakFilling) intent.getSerializableExtra(WordBookActivity.LEAK_FILLING);
        assertEquals(21, leakFilling.currStatus);

        Bundle props = launchOptions(Robolectric.buildActivity(WordBookActivity.class, intent).setup().get());
        assertTrue(props.getBundle(WordBookActivity.TASKS).isEmpty());
        Bundle leak = props.getBundle(WordBookActivity.LEAK_FILLING);
        assertEquals("2002", leak.getString("userWordBookID"));
        // A star level of -1 and the initial "a-b" are the values the server returns for book
        // 2002, passed through unchanged.
        assertEquals(-1, leak.getInt("currentStarLevel"));
        assertEquals("a-b", leak.getString("currentInitial"));
        Bundle stat = leak.getBundle("WordBookStat");
        assertEquals(120, stat.getInt("F1"));
        assertEquals(45, stat.getInt("F2"));
        assertEquals(8, stat.getInt("F3"));
    }

    @Test
    public void failedRequestShowsToastAndOpensNothing() throws Exception {
        // Book id "404404" makes the request fail, so nothing is started and switchTo returns
        // null.
        assertNull(switchTo(book("404404", 3)));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingOverlayHidesOnceRootViewIsAttached() throws Exception {
        Intent intent = switchTo(book("1001", 1));
        WordBookActivity activity = Robolectric.buildActivity(WordBookActivity.class, intent).setup().get();
        View container = activity.findViewById(R.id.container);
        assertNotNull(activity.findViewById(R.id.loading_icon));
        assertEquals(View.VISIBLE, container.getVisibility());

        // A cold start keeps the overlay 2000 ms after the root view attaches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, container.getVisibility());
        // 1900 ms plus 200 ms makes 2100 ms, just past the 2000 ms hold, so the overlay must now
        // be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, container.getVisibility());
        // The loading icon is removed from the view tree, not merely hidden.
        assertNull(activity.findViewById(R.id.loading_icon));
        assertFalse(activity.isFinishing());
    }
}
