/*
 * Drives VideoPlayerView through the calls a controller makes and through clicks on the view's own
 * children. A Robolectric activity hosts the view, and a click listener records each callback as a
 * string so the tests can compare the whole sequence. After each step the tests read back the
 * visibility, enabled state, drawable resource id or text of child views, looked up by id.
 */
package com.alsatia.mediaplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsatia.mediaplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * VideoPlayerView driven through VideoViewInterface, the way PlayerController drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    private VideoPlayerView view;
    /**
     * Holds the callbacks in the order they fired; the tests compare the list whole through
     * toString.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoPlayerView(activity);
        activity.setContentView(view);
        // Every callback is recorded, including the seek ones, so any unexpected call shows up in
        // the compared list.
        view.setOnVideoViewClickListener(new OnVideoViewClickListener() {
            public void beiginSeek() { clicks.add("beginSeek"); }
            public void endSeek(int value) { clicks.add("endSeek " + value); }
            public void onPauseOrPlayClick() { clicks.add("playOrPause"); }
            public void onZoomBtClick() { clicks.add("zoom"); }
            public void onErrorBtClick() { clicks.add("retry"); }
            public void onSetPlaySpeedBtClick(float speed) { clicks.add("speed " + speed); }
        });
    }

    private View find(int id) {
        return view.findViewById(id);
    }

    /**
     * Reads which drawable resource the ImageView was set from, through Robolectric's drawable
     * shadow, so icons can be compared as R.drawable ids.
     */
    private int imageOf(int id) {
        return shadowOf(((ImageView) find(id)).getDrawable()).getCreatedFromResId();
    }

    private String textOf(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Poster, loading, play with progress and speed, pause, as a controller drives them. */
    @Test
    public void showsPosterLoadingPlayProgressAndSpeed() {
        assertNotNull(view.getPlayerView());
        view.showDefaultPoster();
        assertEquals(View.VISIBLE, find(R.id.play_view_default_rl).getVisibility());

        find(R.id.play_view_default_rl_iv).performClick();
        assertEquals("[playOrPause]", clicks.toString());
        // Clicking the poster button reports playOrPause and swaps the button for a loading image
        // that has an animation set.
        assertEquals(View.VISIBLE, find(R.id.play_view_default_rl_loading_iv).getVisibility());
        assertEquals(View.GONE, find(R.id.play_view_default_rl_iv).getVisibility());
        assertNotNull(find(R.id.play_view_default_rl_loading_iv).getAnimation());

        view.hideDefaultPoster();
        view.setDuration(120);
        view.onPlay();
        assertEquals(View.GONE, find(R.id.play_view_default_rl).getVisibility());
        assertEquals(R.drawable.video_pause, imageOf(R.id.play_view_play_or_pause_iv));
        assertEquals(View.VISIBLE, find(R.id.play_view_bottom_bar).getVisibility());

        view.updateProgress(30);
        // With a duration of 120 and progress of 30, the text shows both as minutes:seconds,
        // 00:30/02:00, and the seek bar takes the same 30.
        assertEquals("00:30/02:00", textOf(R.id.play_view_progresstext));
        assertEquals(30, ((SeekBar) find(R.id.play_view_seekbar)).getProgress());

        find(R.id.play_view_playspeed).performClick();
        view.setPlaySpeed(1.5f);
        assertEquals("1.5X", textOf(R.id.play_view_playspeed));
        find(R.id.play_view_playspeed).performClick();
        // The first click reports the speed before the change, 1.0; after setPlaySpeed(1.5f) the
        // second click reports 1.5, so each click passes the view's current speed.
        assertEquals("[playOrPause, speed 1.0, speed 1.5]", clicks.toString());

        find(R.id.play_view_play_or_pause_rl).performClick();
        view.onPause();
        assertEquals(R.drawable.video_play, imageOf(R.id.play_view_play_or_pause_iv));

        // The bottom bar hides itself 5 s after it was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time after onPlay showed the bar is enough for it to hide; a tap
        // on the player container brings it back.
        assertEquals(View.GONE, find(R.id.play_view_bottom_bar).getVisibility());
        find(R.id.player_view_container).performClick();
        assertEquals(View.VISIBLE, find(R.id.play_view_bottom_bar).getVisibility());

        view.reset();
        // reset returns the position to zero but keeps the 120 s duration.
        assertEquals("00:00/02:00", textOf(R.id.play_view_progresstext));
    }

    /** An error shows the retry panel and blocks the controls; retry hides it and calls back. */
    @Test
    public void errorShowsRetryPanel() {
        view.onError();
        assertEquals(View.VISIBLE, find(R.id.play_view_error_rl).getVisibility());
        assertEquals("点击重试", textOf(R.id.play_view_error_btn));
        assertEquals("视频加载失败", textOf(R.id.play_view_error_des));
        // While the error panel shows, the play and seek controls are disabled and the poster is
        // hidden.
        assertFalse(find(R.id.play_view_play_or_pause_iv).isEnabled());
        assertFalse(find(R.id.play_view_seekbar).isEnabled());
        assertEquals(View.GONE, find(R.id.play_view_default_rl).getVisibility());

        find(R.id.play_view_error_btn).performClick();
        assertEquals("[retry]", clicks.toString());
        assertEquals(View.GONE, find(R.id.play_view_error_rl).getVisibility());
        // The retry click is reported once, hides the panel and enables the controls again.
        assertTrue(find(R.id.play_view_play_or_pause_iv).isEnabled());

        view.showMobileNetworkNotifaction();
        // The mobile-network notice reuses the error panel with different button text, so
        // hideErrorView closes it as well.
        assertEquals("继续播放", textOf(R.id.play_view_error_btn));
        view.hideErrorView();
        assertEquals(View.GONE, find(R.id.play_view_error_rl).getVisibility());
    }
}
