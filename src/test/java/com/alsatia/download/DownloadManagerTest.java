/*
 * Runs DownloadManager against a local MockWebServer whose dispatcher answers every path with the
 * path itself as the body. /slow paths are the exception: they send 4096 bytes in 64-byte chunks
 * every 100 ms, so a download stays running long enough to be stopped. setUp clears the manager
 * singleton by reflection, so each test gets a new one. Listener events are recorded as strings
 * and awaited by name. The tests cover parallel downloads, stop and delete, duplicate queueing, a
 * pause during start, downloading again when the file is missing, and start before configuration.
 */
package com.alsatia.download;

import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsatia.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * DownloadManager against a MockWebServer on 127.0.0.1 that answers each path with its own name;
 * /slow.mp4 trickles.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /** Records the events, which arrive on the main thread. */
    static class Events implements DownloadListener {
        /**
         * Strings such as "start a.mp3", built from the info's title; the checks wait for these
         * exact strings.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart(DownloadInfo info) {
            events.add("start " + info.getTitle());
        }

        /**
         * Progress and wait events are ignored; only start, stop, completion and error are
         * recorded.
         */
        @Override
        public void onProgress(DownloadInfo info, int progress) {
        }

        @Override
        public void onStop(DownloadInfo info) {
            events.add("stop " + info.getTitle());
        }

        @Override
        public void onCompletion(DownloadInfo info) {
            events.add("done " + info.getTitle());
        }

        @Override
        public void onError(DownloadInfo info, int code, String msg, String requestId) {
            events.add("error " + info.getTitle());
        }

        @Override
        public void onWait(DownloadInfo info) {
        }
    }

    private MockWebServer server;
    private String dir;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // A new manager for each test: the singleton would keep the last test's folder and items.
        Field instance = DownloadManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static field set to null, the next getInstance builds a new manager.
        instance.set(null, null);
        dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        server = localServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse().setBody(request.getPath());
                // 4096 bytes at 64 bytes per 100 ms take about 6.4 seconds, long enough to stop
                // the download partway.
                return request.getPath().startsWith("/slow")
                        ? response.setBody(new String(new char[4096]).replace('\0', 's'))
                        .throttleBody(64, 100, TimeUnit.MILLISECONDS) : response;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private DownloadInfo info(String name) {
        // The title is the file name, which is also the path the dispatcher echoes back and so the
        // expected file content.
        return new DownloadInfo(url(server, "/" + name), name, false);
    }

    private void await(String event) throws Exception {
        TestSupport.await(() -> events.events.contains(event));
    }

    @Test
    public void severalDownloadsRunToCompletion() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setDownloadConfig(dir, 2);
        manager.addDownloadListener(events);
        List<DownloadInfo> infos = Arrays.asList(info("a.mp3"), info("b.mp3"), info("c.mp3"));
        // Items are added first and then started together as a list.
        manager.addDownloadInfos(infos);

        manager.start(infos);
        await("done a.mp3");
        await("done b.mp3");
        await("done c.mp3");

        for (DownloadInfo info : manager.getDownloadList()) {
            assertEquals(DownloadStatus.Complete, info.getStatus());
            assertEquals(100, info.getProgress());
            // Each saved file holds its own path, for example "/a.mp3", which shows that each
            // response went to the right file.
            assertEquals("/" + info.getTitle(), new String(Files.readAllBytes(new File(info.getSavePath()).toPath()), "UTF-8"));
        }
    }

    @Test
    public void stopThenDeleteRemovesTheDownload() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setDownloadConfig(dir, 0);
        manager.setDownloadListener(events);
        DownloadInfo info = info("slow.mp4");
        manager.addAndStartDownloadInfo(info);
        await("start slow.mp4");

        manager.stopDownload(info);
        await("stop slow.mp4");
        // While the download is stopped, its partial data stays in the file folder under the name
        // plus .downloading.
        File partial = new File(dir + "/file/slow.mp4.downloading");
        assertTrue(partial.exists());
        assertEquals(DownloadStatus.Stop, manager.getDownloadList().get(0).getStatus());

        // Deleting removes both the partial file and the list entry, and no completion follows.
        manager.deleteDownloadInfo(info);
        assertFalse(partial.exists());
        assertTrue(manager.getDownloadList().isEmpty());
        assertFalse(events.events.contains("done slow.mp4"));
    }

    /** Started twice while it waits behind a running download, an item is queued once. */
    @Test
    public void startTwiceWhileWaitingQueuesOnce() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setDownloadConfig(dir, 1);
        manager.setDownloadListener(events);
        manager.addAndStartDownloadInfo(info("slow.mp4"));
        await("start slow.mp4");

        manager.addAndStartDownloadInfo(info("b.mp3"));
        manager.addAndStartDownloadInfo(info("b.mp3"));

        // The queue holds one task, so the two infos with the same URL and title count as a single
        // item.
        assertEquals(1, manager.getExecutor().getQueue().size());
        // Stops every download so the slow one does not keep running after the test.
        manager.stopDownload(manager.getDownloadList());
    }

    /** A pause that comes as the item starts to run keeps its download from starting. */
    @Test
    public void pauseAsTheItemStartsKeepsItFromDownloading() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setDownloadConfig(dir, 1);
        DownloadThreadItem[] item = new DownloadThreadItem[1];
        // The listener pauses its own item from inside onStart, so the pause arrives just as the
        // item starts to run.
        item[0] = new DownloadThreadItem(info("a.mp3"), new Events() {
            @Override
            public void onStart(DownloadInfo info) {
                item[0].pause();
            }
        });

        item[0].start();
        // Waits until the executor reports one completed task, meaning the item's run has ended.
        TestSupport.await(() -> manager.getExecutor().getCompletedTaskCount() == 1);

        // No request reached the server, so the download never began.
        assertEquals(0, server.getRequestCount());
        assertEquals(DownloadStatus.Stop, item[0].getDownloadInfo().getStatus());
    }

    /** An item found complete whose file was then deleted downloads it again when started. */
    @Test
    public void completeItemWhoseFileIsGoneDownloadsAgain() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setDownloadConfig(dir, 0);
        manager.setDownloadListener(events);
        File done = new File(dir + "/file/a.mp3");
        done.getParentFile().mkdirs();
        // A file already at the final path, holding "old", makes the manager treat a.mp3 as
        // complete once it is added.
        Files.write(done.toPath(), "old".getBytes("UTF-8"));
        DownloadInfo info = info("a.mp3");
        manager.addDownloadInfo(info);
        // Only the add has happened here, yet it yields a done event because the file already
        // exists.
        await("done a.mp3");
        events.events.clear();
        // The file is deleted after the complete state has been recorded.
        done.delete();

        manager.start(info);
        await("done a.mp3");

        // The file now holds the server's body instead of "old", so it was fetched again.
        assertEquals("/a.mp3", new String(Files.readAllBytes(done.toPath()), "UTF-8"));
    }

    /** start() before setDownloadConfig has built the pool. */
    @Test
    public void startBeforeConfigDoesNotThrow() {
        // No setDownloadConfig call comes first; the check is only that start does not throw.
        DownloadManager.getInstance().start(info("a.mp3"));
    }
}
