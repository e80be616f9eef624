/*
 * Robolectric tests of the CET app's native modules. Each module is taken by its JS name from the
 * ReactInstanceManager of one of MainApplication's two React Native hosts and called directly as
 * JS would. Most tests first start MainActivity through startMain, which idles the main looper so
 * that the React context and current activity are in place. Results are read from JsCallback
 * records, emitted events, started intents, window flags or static fields. Only the word-cache
 * test creates a MockWebServer, so tearDown shuts it down only when it exists.
 */
package com.alsatia.cet;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import com.alsatia.cache.DiskCacheManager;
import com.alsatia.cet.channel.ChannelManager;
import com.alsatia.cet.cache.RNWordCacheModule;
import com.alsatia.cet.tophonetic.ToPhoneticManager;
import com.alsatia.cet.wordbook.RNHelper;
import com.alsatia.cet.wordbook.WordBookActivity;
import com.alsatia.net.HttpHeaders;
import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.view.PhoneticMainActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.github.ixletec.RNIdle.RNIdleModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The CET app's native modules as its JS calls them: each taken from MainApplication's hosts by
 * its JS name, with MainActivity (or the word-book activity) as the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CetModulesTest {

    /** Keeps what a JS callback was invoked with. */
    static class JsCallback implements Callback {
        /**
         * One argument array per invoke, in call order, so calls.get(1) is the second answer.
         */
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Only the word-cache test starts a server; the other tests leave this null.
        if (server != null) {
            server.shutdown();
        }
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    private static ReactInstanceManager main() {
        return app().getReactNativeHost().getReactInstanceManager();
    }

    private static ReactInstanceManager wordBook() {
        return app().getReactNativeWordBookHost().getReactInstanceManager();
    }

    private static MainActivity startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the work posted while the activity was set up, so the React context exists before a
        // module is used.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void intentModuleStartsPackagesAndAnswersData() {
        MainActivity activity = startMain(new Intent().putExtra("data", "lesson-3"));
        // The main host's module is expected to read the intent of the current activity.
        PackageIntentModule module = (PackageIntentModule) main().getNativeModule("IntentModule");

        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        // The package manager needs the activity and a MAIN/LAUNCHER filter before it can find a
        // launch intent for the package.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(reader, launcher);
        module.startPackageFromReact("com.example.reader");
        // The launch is started from the current activity, so its shadow records the intent.
        assertEquals(reader, shadowOf(activity).getNextStartedActivity().getComponent());

        JsCallback ok = new JsCallback();
        JsCallback err = new JsCallback();
        // The "data" extra of the activity's intent comes back through the success callback.
        module.dataToJS(ok, err);
        assertEquals("lesson-3", ok.calls.get(0)[0]);

        // With no extra, the success callback still fires, with the error text, and the error
        // callback is never called.
        activity.setIntent(new Intent());
        module.dataToJS(ok, err);
        assertEquals("data error!", ok.calls.get(1)[0]);
        assertTrue(err.calls.isEmpty());
    }

    @Test
    public void getChannelAnswersTheChannelOnBothHosts() {
        JsCallback callback = new JsCallback();
        ((ChannelManager) main().getNativeModule("GetChannel")).getChannel(callback);
        ((ChannelManager) wordBook().getNativeModule("GetChannel")).getChannel(callback);
        // Each host answers the same channel value through the one callback, one call per host.
        assertEquals("app_xiaomi", callback.calls.get(0)[0]);
        assertEquals("app_xiaomi", callback.calls.get(1)[0]);
    }

    @Test
    public void wordCacheQueuesUrlsAndAnswersTheLocalPathOnceCached() throws Exception {
        server = localServer();
        server.enqueue(new MockResponse().setBody("word audio"));
        String url = url(server, "/words/apple.mp3");
        startMain(new Intent());
        ReactContext context = main().getCurrentReactContext();
        RNWordCacheModule module = (RNWordCacheModule) main().getNativeModule("WordCache");

        JsCallback callback = new JsCallback();
        // Before the file is cached, getUrl answers the remote URL both through the callback and
        // as a "LocalCache" event.
        module.getUrl(url, callback);
        assertEquals(url, callback.calls.get(0)[0]);
        assertEquals(url, context.getLastEmittedEvent("LocalCache").getPayload());

        WritableArray urls = Arguments.createArray();
        urls.pushString(url);
        // cache takes a JS array and queues each URL into the shared disk cache.
        module.cache(urls);
        DiskCacheManager cache = DiskCacheManager.getInstance(app());
        await(() -> cache.isFileCached(url));
        module.getUrl(url, callback);
        // Once the file is cached, the answer becomes a local path that exists on disk, and the
        // event carries the same path.
        String path = (String) callback.calls.get(1)[0];
        assertTrue(path, new File(path).isFile());
        assertEquals(path, context.getLastEmittedEvent("LocalCache").getPayload());
    }

    @Test
    public void voiceBridgeSetsTheEnvironmentAndHeadersThenOpensPhonetic() {
        MainActivity activity = startMain(new Intent());
        ToPhoneticManager module = (ToPhoneticManager) main().getNativeModule("RNVoiceBridge");
        WritableMap headers = Arguments.createMap();
        // The env value selects the phonetic base URL that is checked below.
        headers.putInt("env", 1);
        headers.putString("appkey", "key");
        headers.putString("appversion", "1.3.0");
        headers.putString("accesstoken", "token");
        headers.putString("apiVersion", "2");

        // One call sets the URL and the shared headers, then starts the phonetic activity from the
        // current activity.
        module.setVoiceBookHeaderFiled(headers);

        assertEquals("http://app-test.vendor.example/", PhoneticConstant.PHONETIC_URL);
        assertEquals("token", HttpHeaders.getHeaders().get("accesstoken"));
        assertEquals("2", HttpHeaders.getHeaders().get("apiVersion"));
        assertEquals(PhoneticMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An unknown env keeps the URL set before.
        headers.putInt("env", 9);
        // The map still carries the other headers; only env changes, and the value 9 must leave
        // the earlier URL in place.
        module.setVoiceBookHeaderFiled(headers);
        assertEquals("http://app-test.vendor.example/", PhoneticConstant.PHONETIC_URL);
    }

    @Test
    public void rnHelperOpensTheWordBookOnItsHostAndGoesBackHome() {
        startMain(new Intent());
        RNHelper helper = (RNHelper) main().getNativeModule("RNHelper");
        WritableMap book = Arguments.createMap();
        book.putString("WordBookName", "CET-4");
        WritableMap user = Arguments.createMap();
        user.putInt("UserID", 7);
        book.putMap("user", user);

        // The word-book name and nested user map are passed on to the word-book host as launch
        // properties.
        helper.go(book);

        // The word-book activity is started through the Application with NEW_TASK, so the
        // application's shadow records the intent.
        Intent intent = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(WordBookActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Starting the activity from the recorded intent and idling lets its root view attach to
        // the word-book host.
        WordBookActivity wordBookActivity = Robolectric.buildActivity(WordBookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ReactRootView root = wordBook().getAttachedRootViews().get(0);
        assertEquals("WordBook", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("CET-4", props.getString("WordBookName"));
        // The nested JS map arrives as a nested Bundle under "user".
        assertEquals(7, props.getBundle("user").getInt("UserID"));
        // The word-book host's context must report the new activity as current, not MainActivity.
        assertSame(wordBookActivity, wordBook().getCurrentReactContext().getCurrentActivity());

        ((RNHelper) wordBook().getNativeModule("RNHelper")).backHome(true);

        // backHome, called on the word-book host, sends a "backHome" event with "LoadData" to the
        // main host's context and finishes the word-book activity.
        assertEquals("LoadData", main().getCurrentReactContext().getLastEmittedEvent("backHome").getPayload());
        assertTrue(wordBookActivity.isFinishing());
    }

    @Test
    public void rnIdleKeepsTheScreenOnAndLetsItSleep() {
        MainActivity activity = startMain(new Intent());
        RNIdleModule idle = (RNIdleModule) main().getNativeModule("RNIdle");
        int flags;

        // The flag change is applied after the looper runs, hence the idle before reading the
        // window flags.
        idle.disableIdleTimer();
        shadowOf(Looper.getMainLooper()).idle();
        flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Enabling the idle timer again must clear the keep-screen-on flag.
        idle.enableIdleTimer();
        shadowOf(Looper.getMainLooper()).idle();
        flags = activity.getWindow().getAttributes().flags;
        assertFalse((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
