/*
 * Drives MediaPlayerProxy through both player types inside a Robolectric activity and records
 * every listener callback as a short string in one shared list. Playback time is simulated by
 * idling the main looper, so positions and completions are checked against the virtual clock, not
 * wall time. Each test prepares a source, steps the looper, and then checks the event order, the
 * position, the surface view and the cleanup after release.
 */
package com.alsatia.mediaplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alsatia.mediaplayer.player.aliyun.ErrorCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * MediaPlayerProxy with both player types, against the Aliyun player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerProxyTest {

    /**
     * Gives each test a fresh folder, used for local-file sources that do and do not exist.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private FrameLayout container;
    /**
     * Filled in call order by the listener from create; tests clear it before a step whose exact
     * events they compare through toString.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Builds the proxy into the shared container and attaches a listener that appends one string
     * per callback. For errors only the code is kept, and for progress, quality and buffering the
     * value is kept.
     */
    private MediaPlayerProxy create(MediaPlayerProxy.PlayerType type) {
        MediaPlayerProxy player = MediaPlayerProxy.createMediaPlayer(type, activity, container);
        player.setOnMediaPlayListener(new OnMediaPlayListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onCompletion() { events.add("completion"); }
            public void onStopped() { events.add("stopped"); }
            public void onCircleStart() { events.add("circle"); }
            public void onSeekComplete() { events.add("seek"); }
            public void onFirstFrameStart() { events.add("firstFrame"); }
            public void onLoadStart() { events.add("loadStart"); }
            public void onLoadEnd() { events.add("loadEnd"); }
            public void onLoadProgress(int progress) { events.add("loadProgress " + progress); }
            public void onError(int code, int extra, String msg) { events.add("error " + code); }
            public void onChangeQualitySuccess(String finalQuality) { events.add("quality " + finalQuality); }
            public void onChangeQualityFail(int code, String msg) { events.add("qualityFail " + code); }
            public void onBufferingUpdate(int percent) { events.add("buffering " + percent); }
            public void onInfo(int code, int extra) { events.add("info " + code); }
        });
        return player;
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock, which is enough for
     * callbacks posted with no delay.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper clock by ms and runs the tasks that fall due within it; this is how play
     * time passes in these tests.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays a URL on the basic player: prepare, play, pause, seek, speed, stop, release. */
    @Test
    public void basicPlayerPlaysUrl() {
        MediaPlayerProxy player = create(MediaPlayerProxy.PlayerType.ALI_BASIC_PLAYER);
        // Creating the player adds its SurfaceView as the container's first child before anything
        // is prepared.
        assertTrue(container.getChildAt(0) instanceof SurfaceView);

        player.prepare("http://127.0.0.1/video/lesson1.mp4");
        idle();
        assertEquals("prepared", events.get(0));
        assertEquals(60000, player.getDuration());

        player.startPlay();
        idleFor(2000);
        assertTrue(player.isPlaying());
        // At normal speed the position follows looper time: idling 2000 ms gives a position of
        // 2000.
        assertEquals(2000, player.getCurrentPosition());
        assertTrue(events.contains("firstFrame"));

        player.pause();
        idleFor(1000);
        assertFalse(player.isPlaying());
        // While paused, the clock moves 1000 ms but the position stays at 2000.
        assertEquals(2000, player.getCurrentPosition());

        player.seekTo(30000);
        idle();
        assertTrue(events.contains("seek"));
        player.setPlaySpeed(2f);
        player.startPlay();
        idleFor(1000);
        // At speed 2 after the seek, 1000 ms of looper time adds 2000 ms to the position: 30000 +
        // 2000 = 32000.
        assertEquals(32000, player.getCurrentPosition());

        player.stop();
        idle();
        assertFalse(player.isPlaying());
        assertTrue(events.contains("stopped"));

        player.release();
        // release removes the surface from the container and resets the duration to 0.
        assertEquals(0, container.getChildCount());
        assertEquals(0, player.getDuration());
    }

    /** Plays to the end on the basic player and reports a missing file as an error. */
    @Test
    public void basicPlayerCompletesAndReportsMissingFile() {
        MediaPlayerProxy player = create(MediaPlayerProxy.PlayerType.ALI_BASIC_PLAYER);
        player.prepare("http://127.0.0.1/video/lesson2.mp4", "lesson 2");
        idle();
        player.startPlay();
        // 61000 ms of play passes the 60000 ms duration seen in the first test, so playback
        // reaches its end.
        idleFor(61000);
        assertTrue(events.contains("completion"));

        events.clear();
        player.prepare(new File(tmp.getRoot(), "missing.mp4").getPath());
        idle();
        // Comparing the whole list shows that the missing file gives exactly one error and no
        // prepared event.
        assertEquals("[error " + ErrorCode.ERR_INVALID_INPUTFILE + "]", events.toString());
        player.release();
    }

    /** Plays a vid with STS on the higher player; the loading events reach the listener. */
    @Test
    public void higherPlayerPlaysVidWithSts() {
        MediaPlayerProxy player = create(MediaPlayerProxy.PlayerType.ALI_HIGHER_PLAYER);
        player.prepare("vid-1", "akid", "akSecret", "token");
        idle();
        // The exact order is checked: the load events come before prepared, and a full buffer is
        // reported last.
        assertEquals("[loadStart, loadProgress 100, loadEnd, prepared, buffering 100]", events.toString());

        player.startPlay();
        idleFor(1000);
        assertTrue(player.isPlaying());
        player.setPlaySpeed(1.5f);
        idleFor(2000);
        // 1000 ms at speed 1 plus 2000 ms at speed 1.5 gives 1000 + 3000 = 4000.
        assertEquals(4000, player.getCurrentPosition());
        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(59000);
        player.startPlay();
        // Starting 1000 ms before 60000 lets playback run past the end, so both a seek event and a
        // completion event are recorded.
        idleFor(1000);
        assertTrue(events.contains("seek"));
        assertTrue(events.contains("completion"));

        player.stop();
        idle();
        assertTrue(events.contains("stopped"));
        player.release();
        assertEquals(0, container.getChildCount());
    }

    /** A local source plays on the higher player; an empty vid is an error. */
    @Test
    public void higherPlayerPlaysLocalSourceAndReportsEmptyVid() throws Exception {
        MediaPlayerProxy player = create(MediaPlayerProxy.PlayerType.ALI_HIGHER_PLAYER);
        File video = tmp.newFile("local.mp4");
        player.prepare(video.getPath(), "local");
        // Play is requested before the looper runs, so prepared has not been delivered yet; the
        // test still expects playback to be running by 500 ms.
        player.startPlay();
        idleFor(500);
        assertTrue(events.contains("prepared"));
        assertTrue(player.isPlaying());

        events.clear();
        player.prepare("", "akid", "akSecret", "token");
        idle();
        // An empty vid gives ERROR_NO_INPUTFILE, a different code from the missing-file error on
        // the basic player.
        assertEquals("[error " + ErrorCode.ERROR_NO_INPUTFILE + "]", events.toString());
        player.release();
    }

    /** setVideoSize sizes the surface on both players. */
    @Test
    public void setVideoSizeSizesTheSurface() {
        for (MediaPlayerProxy.PlayerType type : MediaPlayerProxy.PlayerType.values()) {
            // Clearing the container first makes child 0 this type's surface.
            container.removeAllViews();
            MediaPlayerProxy player = create(type);
            // -1 is MATCH_PARENT; both values are checked to reach the surface's layout params
            // unchanged.
            player.setVideoSize(-1, 300);
            SurfaceView surface = (SurfaceView) container.getChildAt(0);
            assertEquals(type.name(), 300, surface.getLayoutParams().height);
            assertEquals(type.name(), -1, surface.getLayoutParams().width);
            player.release();
        }
    }
}
