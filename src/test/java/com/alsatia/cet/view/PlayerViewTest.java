/*
 * Exercises the RNLBPlayer and RNLBCourseWebView components as React Native creates them. Each is
 * made through its view manager with a ThemedReactContext and added to the activity's content
 * view. Props are set by their JS names, and what the player sends back is read from the events
 * the React context records. Idling the main looper lets queued UI work run before the checks,
 * while await polls for work done on the player's progress thread. tearDown removes every view, so
 * each player is detached and its progress loop ends before the next test.
 */
package com.alsatia.cet.view;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsatia.cet.MainActivity;
import com.alsatia.cet.MainApplication;
import com.alsatia.cet.R;
import com.alsatia.cet.util.WebScrollHelpUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The RNLBPlayer and RNLBCourseWebView components as the JS side drives them, on MainActivity;
 * the player runs on the Aliyun player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    private MainActivity activity;
    private ReactInstanceManager host;
    private ReactContext context;
    /**
     * The activity's content view; views added here are attached to the window and so receive
     * attach and detach callbacks.
     */
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the start-up work queued on the main looper, so the React context is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        context = host.getCurrentReactContext();
        content = activity.findViewById(android.R.id.content);
    }

    /** Takes the screen's views off the window, as when the screen goes: the players' progress loops end. */
    @After
    public void tearDown() {
        content.removeAllViews();
    }

    /** Creates a component the way React Native does and puts it on the screen, as a view it renders is. */
    @SuppressWarnings("unchecked")
    private <T extends android.view.View> T create(String name) {
        ViewManager<T> manager = host.getViewManager(name);
        // The cast comes from the generic ViewManager<T>, so the caller's T must match the
        // component's view class.
        T view = manager.createView(new ThemedReactContext((ReactApplicationContext) context, activity));
        content.addView(view);
        return view;
    }

    /**
     * Builds the map the videoUrl prop takes: a single uri string.
     */
    private static WritableMap source(String uri) {
        WritableMap src = Arguments.createMap();
        src.putString("uri", uri);
        return src;
    }

    @Test
    public void propsDrivePlaybackAndThePlayerReportsToJs() throws Exception {
        ViewManager<PlayerView> manager = host.getViewManager("RNLBPlayer");
        PlayerView player = create("RNLBPlayer");
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the events raised while the view was created, so the checks below see only what
        // the props cause.
        context.clearEmittedEvents();

        manager.setProperty(player, "headerTitle", "Unit 1");
        manager.setProperty(player, "videoUrl", source("http://127.0.0.1/lesson1.mp4"));
        // Preparing and the first reports run as posted main-looper work, so the looper is idled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Unit 1", ((TextView) player.findViewById(R.id.header_title)).getText().toString());
        // Once prepared, the player reports prepared=true, a duration of 60.0 and
        // playerPaused=false, so it starts playing without a paused prop.
        assertTrue(((ReadableMap) context.getLastEmittedEvent("onPlayerPrepared").getPayload()).getBoolean("prepared"));
        assertEquals(60.0, ((ReadableMap) context.getLastEmittedEvent("onPlayerDuration").getPayload()).getDouble("duration"), 0.001);
        assertFalse(((ReadableMap) context.getLastEmittedEvent("onPlayerPaused").getPayload()).getBoolean("playerPaused"));
        // The events carry the player's view id as their tag, which is how JS matches them to this
        // component.
        assertEquals(player.getId(), context.getLastEmittedEvent("onPlayerPrepared").getViewTag());
        // Progress comes from the player's progress thread rather than the main looper, so it is
        // polled for with await instead of idled through.
        await(() -> context.getLastEmittedEvent("onPlayerProgress") != null);
        assertTrue(((ReadableMap) context.getLastEmittedEvent("onPlayerProgress").getPayload()).getBoolean("isPlaying"));

        manager.setProperty(player, "paused", true);
        // The paused event is checked right after setProperty with no idling, so pausing reports
        // at once, and the play toggle shows unchecked.
        assertTrue(((ReadableMap) context.getLastEmittedEvent("onPlayerPaused").getPayload()).getBoolean("playerPaused"));
        assertFalse(((PlayView) player.findViewById(R.id.play_View)).isChecked());

        // With isAround true and isVisiable false, the bottom control bar is hidden.
        manager.setProperty(player, "isAround", true);
        manager.setProperty(player, "isVisiable", false);
        assertEquals(android.view.View.GONE, player.findViewById(R.id.bottom_control).getVisibility());
    }

    /** A new videoUrl starts the speed over at 1.0, so the next tap is 1.5x. */
    @Test
    public void aNewVideoStartsTheSpeedCycleOver() {
        ViewManager<PlayerView> manager = host.getViewManager("RNLBPlayer");
        PlayerView player = create("RNLBPlayer");
        manager.setProperty(player, "videoUrl", source("http://127.0.0.1/lesson1.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap on this button moves to the next speed, and its label shows the rate, as in 1.5
        // X after the first tap from 1.0.
        Button speed = player.findViewById(R.id.button_double);

        speed.performClick();
        assertEquals("1.5 X", speed.getText().toString());
        manager.setProperty(player, "videoUrl", source("http://127.0.0.1/lesson2.mp4"));
        // A new videoUrl puts the label back to its starting text, with no looper idling needed.
        assertEquals("倍速", speed.getText().toString());
        speed.performClick();
        assertEquals("1.5 X", speed.getText().toString());
    }

    /**
     * paused=false before the player is prepared starts it, and onPrepared starts it again: a pause
     * still frees the progress executor's one thread, and detaching shuts the executor down.
     */
    @Test
    public void theProgressLoopEndsOnPauseAfterTwoStartsAndOnDetach() throws Exception {
        ViewManager<PlayerView> manager = host.getViewManager("RNLBPlayer");
        PlayerView player = create("RNLBPlayer");
        manager.setProperty(player, "videoUrl", source("http://127.0.0.1/lesson1.mp4"));
        manager.setProperty(player, "paused", false);
        shadowOf(Looper.getMainLooper()).idle();
        manager.setProperty(player, "paused", true);
        // The executor is private, so it is read by reflection, and this field name must match the
        // one in PlayerView.
        Field field = PlayerView.class.getDeclaredField("mSingleThreadExecutor");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(player);
        // An empty task finishing within five seconds shows that the pause freed the executor's
        // single thread; a progress loop still running would hold that thread and make the wait
        // time out.
        executor.submit(() -> null).get(5, TimeUnit.SECONDS);

        // Playback starts again before removal, so a loop can be running when the view is
        // detached.
        manager.setProperty(player, "paused", false);
        // Removing the view detaches it from the window, which must shut the executor down;
        // awaitTermination returns true only after shutdown once all tasks have ended.
        content.removeView(player);
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    }

    /** A player made outside React Native (from a layout) has no React context to report to. */
    @Test
    public void aConfigurationChangeWithoutReactContextIsIgnored() {
        // Built directly with no attribute set, so its context is the plain activity and not a
        // ThemedReactContext.
        PlayerView player = new PlayerView(activity, null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The check is only that dispatching a landscape configuration does not throw.
        player.dispatchConfigurationChanged(landscape);
    }

    @Test
    public void courseWebViewReportsItsScrolling() {
        final int[] scrolled = new int[1];
        // The callback is set on the instance getInstance returns, before the web view exists.
        WebScrollHelpUtil.getInstance().setOnScrollChangedCallback(new WebScrollHelpUtil.OnScrollChangedCallback() {
            @Override
            public void scrollDistance(int l, int t, int oldl, int oldt) {
                scrolled[0] = t;
            }
        });
        WebView webView = create("RNLBCourseWebView");
        // scrollTo runs synchronously, so by the next line the callback has received the new top
        // offset, t = 120.
        webView.scrollTo(0, 120);
        assertEquals(120, scrolled[0]);
    }
}
