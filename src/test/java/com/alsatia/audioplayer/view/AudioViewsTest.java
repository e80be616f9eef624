/*
 * Robolectric tests for two audio widgets, each set as the content view of a fresh Activity.
 * AudioPlayerView is played from a local MockWebServer URL, with every source made 65 s long by
 * the media-info provider installed in setUp. RecordingButton is switched between its recording
 * and idle states. Icons are compared by the resource id each drawable was created from (imageOf),
 * not as drawable objects.
 */
package com.alsatia.audioplayer.view;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.audioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * AudioPlayerView (on Robolectric's media player shadow, 65 s per source) and RecordingButton.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public MediaInfo get(DataSource source) {
                // 65000 ms with no preparation delay, so the player's total time matches the 65 s
                // given to setTotalTime.
                return new MediaInfo(65000, 0);
            }
        });
    }

    private static int imageOf(ImageView view) {
        // Reads the resource id the drawable was inflated from, letting the assertions compare
        // against R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Set a URL, tap play, see the times, tap pause. */
    @Test
    public void audioPlayerViewPlaysAndPauses() throws Exception {
        MockWebServer server = localServer();
        // The body's content is irrelevant because the shadow takes the duration from the
        // provider.
        server.enqueue(new MockResponse().setBody("audio"));
        try {
            AudioPlayerView view = new AudioPlayerView(activity);
            activity.setContentView(view);
            ImageView control = view.findViewById(R.id.audio_player_view_iv_control);
            TextView playing = view.findViewById(R.id.audio_player_view_tv_playing_time);
            TextView total = view.findViewById(R.id.audio_player_view_tv_total_time);
            // setTotalTime takes seconds, and initData displays the value: 65 s becomes 1 min 5 s,
            // shown as "01:05".
            view.setTotalTime(65);
            view.initData();
            assertEquals("01:05", total.getText().toString());
            assertEquals(R.drawable.listening_play_bg, imageOf(control));

            view.setHttpPlayingUrl(url(server, "/dialogue/part1.mp3"));
            // The first tap starts playback; after 3 s of looper time the control shows the pause
            // icon and the total is unchanged.
            control.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(R.drawable.listening_pause_bg, imageOf(control));
            assertEquals("01:05", total.getText().toString());

            // The playing time is polled until it reads 3 s rather than asserted at once, since
            // the label may update after the looper tick.
            await(() -> "00:03".equals(playing.getText().toString()));

            // A second tap pauses, and the control goes back to the play icon.
            control.performClick();
            assertEquals(R.drawable.listening_play_bg, imageOf(control));
            view.destory();
        } finally {
            server.shutdown();
        }
    }

    /** start and stop switch the icon and the wave animation. */
    @Test
    public void recordingButtonSwitchesIconAndWave() {
        RecordingButton button = new RecordingButton(activity);
        activity.setContentView(button);
        ImageView icon = button.findViewById(R.id.iv_recording_icon);
        ImageView wave = button.findViewById(R.id.recording_animation);
        // The wave view's drawable is expected to be a frame animation, so the cast itself also
        // checks the layout.
        AnimationDrawable animation = (AnimationDrawable) wave.getDrawable();

        // start must reveal the wave, run its animation and show the stop icon.
        button.start();
        assertEquals(View.VISIBLE, wave.getVisibility());
        assertTrue(animation.isRunning());
        assertEquals(R.drawable.custom_record_stop, imageOf(icon));

        button.stop();
        // After stop the wave is INVISIBLE rather than GONE, so it still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, wave.getVisibility());
        assertFalse(animation.isRunning());
        // The icon returns to the idle speck image.
        assertEquals(R.drawable.custom_record_speck, imageOf(icon));
    }
}
