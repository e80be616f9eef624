/*
 * Opens a WordBookActivity with an empty task grid in setUp, takes the ReactInstanceManager and
 * its current ReactContext from the application's React host, and calls each native module the way
 * the screen's JS does. Results are read from the events the context records as emitted, or from
 * the state of the activity, the dialogs and the broadcasts. The picker, UMNative, word-cache and
 * back-home modules each get a test. tearDown shuts down the MockWebServer only when a test has
 * started one.
 */
package com.alsatia.wordbook_module;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.alsatia.AlsatiaSDK;
import com.alsatia.cache.DiskCacheManager;
import com.alsatia.wordbook_module.back.RNHelper;
import com.alsatia.wordbook_module.cache.RNWordCacheModule;
import com.alsatia.wordbook_module.model.WordBookInfo;
import com.alsatia.wordbook_module.model.WordBookTask;
import com.alsatia.wordbook_module.model.WordBookTaskList;
import com.alsatia.wordbook_module.model.WordBookUser;
import com.alsatia.wordbook_module.pickerview.RNPickerViewModule;
import com.alsatia.wordbook_module.umeng.UMNativeModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The word-book screen's native modules, called as its JS calls them while the screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookModulesTest {

    private WordBookActivity mActivity;
    private ReactInstanceManager mInstanceManager;
    private ReactContext mReactContext;
    private MockWebServer mServer;

    @Before
    public void setUp() {
        AlsatiaSDK.init(RuntimeEnvironment.getApplication(), false);
        WordBookTask task = new WordBookTask();
        // The grid is set to an empty list so the activity can build its launch options without a
        // server.
        task.tasks.setTaskInfos(new ArrayList<List<WordBookTaskList.TaskInfos>>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordBookActivity.class)
                .putExtra(WordBookActivity.HOME, new WordBookInfo())
                .putExtra(WordBookActivity.USER, new WordBookUser())
                .putExtra(WordBookActivity.TYPE, WordBookConstant.FIND_TASKS)
                .putExtra(WordBookActivity.TASKS, task);
        mActivity = Robolectric.buildActivity(WordBookActivity.class, intent).setup().get();
        mInstanceManager = ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The context is read after setup, so it is the one the modules emit their events through.
        mReactContext = mInstanceManager.getCurrentReactContext();
    }

    @After
    public void tearDown() throws Exception {
        // Only the word-cache test starts a server.
        if (mServer != null) {
            mServer.shutdown();
        }
    }

    @Test
    public void pickerOpensAtIndexAndEmitsEachChange() {
        // The module is looked up by the name the JS uses, "AndroidPickerView".
        RNPickerViewModule picker = (RNPickerViewModule) mInstanceManager.getNativeModule("AndroidPickerView");
        WritableArray items = Arguments.createArray();
        for (String unit : new String[]{"Unit 1", "Unit 2", "Unit 3", "Unit 4"}) {
            items.pushString(unit);
        }

        // Four items with index 2, so the wheel must open at "Unit 3".
        picker.show(items, 2);
        // The dialog is shown from a posted task, so the main looper runs it before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WheelView wheel = (WheelView) dialog.findViewById(R.id.options1);
        assertEquals(4, wheel.getItemsCount());
        assertEquals(2, wheel.getCurrentItem());
        // Opening at an index emits nothing; only changes made on the wheel emit events.
        assertTrue(mReactContext.getEmittedEvents(RNPickerViewModule.POCKER_VIEW).isEmpty());

        // Each selection change emits the new index as its payload, so two changes give exactly
        // two events.
        wheel.setCurrentItem(0);
        assertEquals(0, mReactContext.getLastEmittedEvent("pickerView").getPayload());
        wheel.setCurrentItem(3);
        assertEquals(3, mReactContext.getLastEmittedEvent("pickerView").getPayload());
        assertEquals(2, mReactContext.getEmittedEvents("pickerView").size());
    }

    /** UMNative as the CET app's JS finds it too, on MainApplication's main host. */
    @Test
    @Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
    public void umNativeOnEventReachesUmeng() {
        // The recorded list is static and shared across tests, so it is cleared before the call.
        ShadowMobclickAgent.sEvents.clear();
        UMNativeModule module = (UMNativeModule) mInstanceManager.getNativeModule("UMNative");
        module.onEvent("wordbook_open");
        assertEquals(1, ShadowMobclickAgent.sEvents.size());
        // The recorded context must be the activity in front, not the application.
        assertSame(mActivity, ShadowMobclickAgent.sEvents.get(0)[0]);
        assertEquals("wordbook_open", ShadowMobclickAgent.sEvents.get(0)[1]);
    }

    @Test
    public void wordCacheAnswersLocalPathOnceCachedElseTheUrl() throws Exception {
        mServer = localServer();
        mServer.enqueue(new MockResponse().setBody("mp3 bytes"));
        String url = url(mServer, "/audio/apple.mp3");
        RNWordCacheModule module = new RNWordCacheModule((ReactApplicationContext) mReactContext);
        DiskCacheManager cache = DiskCacheManager.getInstance(mActivity);

        String missing = "http://127.0.0.1:1/audio/none.mp3";
        module.getUrl(missing);
        assertEquals(missing, mReactContext.getLastEmittedEvent("LocalCache").getPayload());

        WritableArray urls = Arguments.createArray();
        urls.pushString(url);
        module.cache(urls);
        // Caching runs in the background, so the test waits until the disk cache reports the file.
        await(() -> cache.isFileCached(url));
        module.getUrl(url);
        String path = (String) mReactContext.getLastEmittedEvent("LocalCache").getPayload();
        // Once cached, the answer is a local file path that exists, no longer the URL.
        assertNotEquals(url, path);
        assertTrue(new java.io.File(path).isFile());
    }

    @Test
    public void backHomeBroadcastsOnlyWhenAskedToRefreshAndFinishes() {
        RNHelper helper = new RNHelper((ReactApplicationContext) mReactContext);

        // With false the activity finishes and nothing is broadcast; with true exactly one
        // broadcast goes out, with its action set and its package limited to this app.
        helper.backHome(false);
        assertTrue(mActivity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        helper.backHome(true);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.alsatia.wordbook.backhome", sent.get(0).getAction());
        assertEquals(mActivity.getPackageName(), sent.get(0).getPackage());
    }
}
