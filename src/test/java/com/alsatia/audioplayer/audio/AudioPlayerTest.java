/*
 * Robolectric tests of AudioPlayer, with its MediaPlayer replaced by ShadowMediaPlayer and its
 * listener callbacks collected as short strings in one event list. setUp installs a media-info
 * provider and a create listener; the provider gives every source 5000 ms and schedules an error
 * 500 ms in for any path in badSources, and the create listener keeps the shadow of the newest
 * MediaPlayer in device. Playback time only moves when a test calls idleFor. Disk-cache downloads
 * run on other threads, so tests wait for them with await.
 */
package com.alsatia.audioplayer.audio;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.alsatia.cache.DiskCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * AudioPlayer on Robolectric's media player shadow: every source lasts 5 s; a source named "bad"
 * fails 500 ms into playing. Remote files come from a MockWebServer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;
    private Context context;
    private ShadowMediaPlayer device;
    /**
     * Paths whose playback should fail; a test adds a path here before handing it to the player.
     */
    private final List<String> badSources = new ArrayList<>();
    /**
     * Callbacks in arrival order, e.g. "duration 5", "play", "progress 2".
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Every callback only appends to events, so the assertions can check both which callbacks came
     * and their order.
     */
    private final AudioPlayListener listener = new AudioPlayListener() {
        public void onError(int errorCode, String msg) { events.add("error " + errorCode); }
        public void onProgress(int value) { events.add("progress " + value); }
        public void onPlay() { events.add("play"); }
        public void onCompletion() { events.add("completion"); }
        public void onPause() { events.add("pause"); }
        public void duration(int duration) { events.add("duration " + duration); }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = localServer();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public MediaInfo get(DataSource source) {
                // 5000 ms long with no preparation delay; the listener reports it as "duration 5",
                // so times reach it in whole seconds.
                MediaInfo info = new MediaInfo(5000, 0);
                for (String bad : badSources) {
                    if (source.equals(DataSource.toDataSource(bad))) {
                        // A matching source plays for 500 ms and then raises an
                        // unknown/unsupported error.
                        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                    }
                }
                return info;
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Each new MediaPlayer overwrites this field, so the assertions always look at the
                // player created last.
                device = shadow;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String serve(String path) {
        // 2048 zero bytes: the content is irrelevant because the shadow takes the duration from
        // the provider, but the cache needs a real body to store.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[2048])));
        return url(server, path);
    }

    /**
     * An http mp3 plays from its URL with duration, progress, pause and completion; meanwhile the
     * disk cache fetches it, and the next play comes from the cached file.
     */
    @Test
    public void playsHttpUrlThenFromDiskCache() throws Exception {
        String url = serve("/audio/word.mp3");
        AudioPlayer player = new AudioPlayer(context, listener, true);
        // With true the player starts as soon as it is prepared, so the first two events are
        // duration and then play.
        player.prepareToPlay(url, true);
        // idleFor(0) only runs messages already due, which is enough here because preparation has
        // no delay.
        idleFor(0);
        assertEquals(DataSource.toDataSource(url), device.getDataSource());
        assertEquals("[duration 5, play]", events.subList(0, 2).toString());
        assertTrue(player.isPlaying());

        // Two seconds of looper time should yield a progress report of 2; await polls for it
        // rather than assuming the exact tick it arrives on.
        idleFor(2000);
        await(() -> events.contains("progress 2"));
        player.pause();
        assertTrue(events.contains("pause"));
        assertFalse(player.isPlaying());

        player.start();
        // The remaining 3000 ms reach the 5000 ms end. Completion must be the last event and leave
        // the player unprepared.
        idleFor(3000);
        assertEquals("completion", events.get(events.size() - 1));
        assertFalse(player.isPrepared());

        DiskCacheManager cache = DiskCacheManager.getInstance(context);
        // The first play also queued a download into the disk cache, which runs on its own thread;
        // the test waits until it is stored.
        await(() -> cache.isFileCached(url));
        events.clear();
        // With false the player only prepares, so duration is the single event and nothing plays.
        player.prepareToPlay(url, false);
        idleFor(0);
        assertEquals("[duration 5]", events.toString());
        assertTrue(player.isPrepared());
        // The second play's data source is no longer the URL, which shows it came from the cached
        // copy.
        assertFalse(device.getDataSource().equals(DataSource.toDataSource(url)));
        player.destory();
    }

    /** prepareToDiskPlay plays a local file. */
    @Test
    public void playsLocalFile() throws Exception {
        File file = tmp.newFile("dialogue.mp3");
        AudioPlayer player = new AudioPlayer(context, listener);
        player.prepareToDiskPlay(file.getPath(), true);
        idleFor(1000);
        assertEquals(DataSource.toDataSource(file.getPath()), device.getDataSource());
        assertEquals("[duration 5, play]", events.toString());
        // isReallyPlaying checks the shadow's own state, not just the play callback.
        assertTrue(device.isReallyPlaying());
        player.destory();
    }

    /**
     * A source the device cannot play, with no cached copy, reports onError once and is not
     * prepared again; the error leaves the file of an earlier cached play alone. The device, like
     * a real one, throws for a call its state does not allow.
     */
    @Test
    public void unplayableSourceReportsErrorOnceAndKeepsEarlierCachedFile() throws Exception {
        String url = serve("/audio/keep.mp3");
        DiskCacheManager cache = DiskCacheManager.getInstance(context);
        // Caches the URL before any playback so that the test can later check the error left the
        // file in place.
        cache.loadFile(url, null);
        await(() -> cache.isFileCached(url));
        AudioPlayer player = new AudioPlayer(context, listener);
        // ASSERT makes the shadow throw on any call its current state forbids, so handling the
        // error with a wrongly timed call fails the test.
        device.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Prepares from the cached copy without starting.
        player.prepareToPlay(url, false);
        idleFor(0);

        String bad = tmp.newFile("bad.mp3").getPath();
        badSources.add(bad);
        player.prepareToDiskPlay(bad, true);
        // The bad file errors at 500 ms; 2000 ms leaves room for any repeated prepare, which would
        // show up as a second error event.
        idleFor(2000);
        // The event list is the failure message, so a miscount shows the whole sequence.
        assertEquals(events.toString(), 1, Collections.frequency(events, "error " + MediaPlayer.MEDIA_ERROR_UNKNOWN));
        // The error is expected to end in a completion event.
        assertEquals("completion", events.get(events.size() - 1));
        assertTrue(cache.isFileCached(url));
        player.destory();
    }
}
