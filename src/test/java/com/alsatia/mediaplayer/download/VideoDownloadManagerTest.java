package com.alsatia.mediaplayer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadListener;
import com.alsatia.download.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * VideoDownloadManager on the Aliyun download stand-in (a download takes about 1 s and writes
 * 100 KiB). Both are singletons, so each test uses its own vids and removes its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoDownloadManager manager;
    /**
     * Every listener added is kept here so tearDown can remove it. The manager is a singleton, so
     * a leftover listener would record events from later tests.
     */
    private final List<Recorder> listeners = new ArrayList<>();

    private static class Recorder implements DownloadListener {
        final List<String> events = new ArrayList<>();
        public void onStart(DownloadInfo info) { events.add("start " + info.getUrl()); }
        public void onProgress(DownloadInfo info, int progress) { events.add("progress " + info.getUrl() + " " + progress); }
        public void onStop(DownloadInfo info) { events.add("stop " + info.getUrl()); }
        public void onCompletion(DownloadInfo info) { events.add("completion " + info.getUrl()); }
        public void onError(DownloadInfo info, int code, String msg, String requestId) { events.add("error " + code); }
        public void onWait(DownloadInfo info) { events.add("wait " + info.getUrl()); }
    }

    @Before
    public void setUp() {
        // The manager is shared across tests. Each test points its save folder at a fresh
        // temporary folder, so no test sees another's files.
        manager = VideoDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setDownloadConfig(tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        for (Recorder recorder : listeners) {
            manager.removeDownloadInfoListener(recorder);
        }
    }

    private Recorder listen() {
        Recorder recorder = new Recorder();
        listeners.add(recorder);
        manager.addDownloadInfoListener(recorder);
        return recorder;
    }

    private void start(String vid) {
        // The vid is passed for both fields. listed() matches entries by getUrl, which the tests
        // expect to equal the vid.
        manager.startDownload(new DownloadInfo(vid, vid, true), "akid", "akSecret", "token");
    }

    private File videoFile(String vid) {
        // Downloads land in video/<vid>.mp4 under the save folder.
        return new File(tmp.getRoot(), "video/" + vid + ".mp4");
    }

    /**
     * Returns null when no entry matches, which is how a deletion is checked.
     */
    private DownloadInfo listed(String vid) {
        for (DownloadInfo info : manager.getDownloadList()) {
            if (info.getUrl().equals(vid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A download runs to completion through the listener; another is stopped; one is deleted. */
    @Test
    public void downloadsStopsAndDeletes() {
        Recorder recorder = listen();
        start("vid-lesson-1");
        // 1500 ms is past the roughly 1 s download, so it finishes.
        idleFor(1500);
        assertEquals("start vid-lesson-1", recorder.events.get(0));
        assertTrue(recorder.events.contains("progress vid-lesson-1 50"));
        assertEquals("completion vid-lesson-1", recorder.events.get(recorder.events.size() - 1));
        DownloadInfo done = listed("vid-lesson-1");
        assertEquals(DownloadStatus.Complete, done.getStatus());
        assertEquals(100, done.getProgress());
        assertEquals(100 * 1024, videoFile("vid-lesson-1").length());
        assertEquals(videoFile("vid-lesson-1").getPath(), done.getSavePath());

        start("vid-lesson-2");
        // 350 ms is well inside the 1 s download, so the stop arrives mid-download. The 2000 ms
        // after it is long past when the download would have finished.
        idleFor(350);
        manager.stopDownload(listed("vid-lesson-2"));
        idleFor(2000);
        assertTrue(recorder.events.contains("stop vid-lesson-2"));
        assertFalse(recorder.events.contains("completion vid-lesson-2"));
        assertEquals(DownloadStatus.Stop, listed("vid-lesson-2").getStatus());
        assertFalse(videoFile("vid-lesson-2").exists());

        manager.deleteDownloadInfo(done);
        assertFalse(videoFile("vid-lesson-1").exists());
        assertEquals(null, listed("vid-lesson-1"));
    }

    /** With no listener, a failed prepare does not hold up the next download. */
    @Test
    public void failedPrepareWithoutListenerDoesNotBlockQueue() {
        // An empty vid fails at prepare.
        start("");
        start("vid-after-error");
        idleFor(1500);
        assertNotNull(listed("vid-after-error"));
        assertTrue(videoFile("vid-after-error").exists());
    }

    /** With several listeners, a failed prepare lets only the next request prepare. */
    @Test
    public void failedPrepareWithSeveralListenersPreparesOneAtATime() {
        Recorder first = listen();
        listen();
        // Runs tasks already queued without moving the clock, so the starts below begin from an
        // idle looper.
        idleFor(0);
        start("");
        start("vid-b");
        start("vid-c");
        // Runs only the next task, so the failed prepare reports before the queued requests move.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(first.events.contains("error 4106"));
        // vid-c still waits for its turn, so deleting it now drops it.
        manager.deleteDownloadInfo(new DownloadInfo("vid-c", "vid-c", true));
        idleFor(1500);
        assertTrue(first.events.contains("completion vid-b"));
        assertFalse(first.events.toString(), first.events.contains("start vid-c"));
        assertFalse(videoFile("vid-c").exists());
    }

    /** A running download that fails while a prepare is in flight lets no queued request prepare. */
    @Test
    public void failedDownloadDuringPrepareLeavesQueueWaiting() {
        Recorder recorder = listen();
        start("vid-fails");
        // Lets vid-fails begin before a folder takes its file's place.
        idleFor(0);
        // A folder in its file's place: the download fails when it writes the file, at 1000 ms.
        assertTrue(videoFile("vid-fails").mkdirs());
        // 950 ms leaves the download just short of 1000 ms. advanceBy then moves the clock 100 ms
        // past it without running tasks, so the failure is due while vid-d and vid-e are queued.
        idleFor(950);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        start("vid-d");
        start("vid-e");
        // Runs just the failure, before either queued request has its turn.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(DownloadStatus.Error, listed("vid-fails").getStatus());
        // vid-e still waits for its turn, so deleting it now drops it.
        manager.deleteDownloadInfo(new DownloadInfo("vid-e", "vid-e", true));
        idleFor(1500);
        assertTrue(recorder.events.contains("completion vid-d"));
        assertFalse(recorder.events.toString(), recorder.events.contains("start vid-e"));
    }
}
