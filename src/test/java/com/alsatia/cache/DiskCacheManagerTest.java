/*
 * Robolectric tests of DiskCacheManager against a local MockWebServer. The default dispatcher
 * counts every request, answers with the request path as the body (an empty body for paths under
 * /empty), and holds any /slow request on a latch. Each test starts with an initialized SDK and an
 * emptied cache from the shared manager. tearDown opens the latch first so that a held request can
 * end before the cache is cleared and the server shut down. Downloads finish on other threads, so
 * tests poll with await; several tests install their own dispatcher to script failures and
 * retries.
 */
package com.alsatia.cache;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alsatia.AlsatiaSDK;
import com.alsatia.TestSupport;
import com.alsatia.net.retrofit.download.DownloadHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * DiskCacheManager against a MockWebServer on 127.0.0.1 that answers each path with its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheManagerTest {

    /**
     * Fields are volatile because download threads write them while await reads them on the test
     * thread.
     */
    static class Listener implements CacheListener {
        volatile String path;
        volatile boolean failed;

        @Override
        public void onSuccess(String url, String filePath) {
            // Keeps the local file path from the latest success, which tests then read from disk.
            path = filePath;
        }

        @Override
        public void onError(String url) {
            failed = true;
        }

        @Override
        public void onStop(String url) {
        }

        @Override
        public void progress(String url, int progress) {
        }

        @Override
        public void onStartDownload(String url) {
        }
    }

    private MockWebServer server;
    private DiskCacheManager manager;
    /**
     * Every request that reaches the server increments this, which lets a test show that a second
     * load was served from disk.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /** Held shut, it keeps the download of /slow running. */
    private final CountDownLatch slow = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        AlsatiaSDK.init(RuntimeEnvironment.getApplication(), false);
        manager = DiskCacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager is a shared instance whose files outlive a test, so each test clears them
        // first.
        manager.clearCacheFiles();
        server = localServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                requests.incrementAndGet();
                if (request.getPath().startsWith("/slow")) {
                    // Holds the response for up to 10 s so a /slow download stays in progress
                    // while the test queues more work.
                    slow.await(10, TimeUnit.SECONDS);
                }
                // The body equals the path, query included, e.g. "/a.mp3" gives a 6-byte file;
                // /empty gives 0 bytes.
                return new MockResponse().setBody(request.getPath().startsWith("/empty") ? "" : request.getPath());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Opens the latch before clearing, so no /slow download is still writing when files are
        // removed.
        slow.countDown();
        manager.clearCacheFiles();
        server.shutdown();
    }

    private String url(String path) {
        return TestSupport.url(server, path);
    }

    /**
     * Waits for each URL in turn; each wait returns as soon as its file is cached.
     */
    private void awaitCached(String... urls) throws Exception {
        for (String url : urls) {
            await(() -> manager.isFileCached(url));
        }
    }

    @Test
    public void loadFileDownloadsOnceThenAnswersFromTheCache() throws Exception {
        String url = url("/word.mp3?v=1");
        Listener first = new Listener();
        // The first load is not yet on disk, so the call returns null and reports later through
        // the listener.
        assertNull(manager.loadFile(url, first));
        await(() -> first.path != null);

        Listener second = new Listener();
        // The second load is answered from disk: the file comes back at once and the listener has
        // already been told, with no await in between.
        File file = manager.loadFile(url, second);

        assertEquals(first.path, file.getAbsolutePath());
        assertEquals(file.getAbsolutePath(), second.path);
        assertEquals("/word.mp3?v=1", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Only the first load reached the server.
        assertEquals(1, requests.get());
    }

    @Test
    public void loadFileListCachesEachUrlAndClearCacheFilesEmptiesTheCache() throws Exception {
        String a = url("/a.mp3");
        String b = url("/bb.mp3");
        manager.loadFileList(Arrays.asList(a, b));
        awaitCached(a, b);

        // "/a.mp3" is 6 bytes and "/bb.mp3" is 7, so the cache must total 13 bytes.
        assertEquals("/a.mp3".length() + "/bb.mp3".length(), manager.getCacheFilesSize());
        manager.clearCacheFiles();
        assertFalse(manager.isFileCached(a));
        assertEquals(0, manager.getCacheFilesSize());
    }

    /** The list sent again while its first URL still downloads: the URLs cleared from the queue are queued again. */
    @Test
    public void listSentTwiceStillCachesTheWaitingUrls() throws Exception {
        List<String> urls = Arrays.asList(url("/slow.mp3"), url("/b.mp3"), url("/c.mp3"));
        manager.loadFile(urls.get(0), null);
        // Waits until /slow has actually reached the server, so the single worker is busy while
        // both list loads are queued.
        await(() -> requests.get() > 0);
        manager.loadFileList(urls);
        manager.loadFileList(urls);
        // Releases /slow after both sends; all three URLs must still end up cached.
        slow.countDown();

        awaitCached(urls.toArray(new String[0]));
    }

    /** OkHttp sends "a%20b.mp3": the progress listener registered for "a b.mp3" must still be found. */
    @Test
    public void urlThatOkHttpRewritesIsCached() throws Exception {
        // OkHttp percent-encodes the space on the wire, but the test waits on the URL as written.
        String url = url("/a b.mp3");
        manager.loadFile(url, null);
        awaitCached(url);
    }

    /** An empty clip ends its task, so the single cache worker goes on to the next clip. */
    @Test
    public void emptyFileDoesNotHoldTheWorker() throws Exception {
        // The empty clip is queued first; the next clip can only be cached if the empty download
        // ends its task.
        String empty = url("/empty.mp3");
        String next = url("/next.mp3");
        manager.loadFile(empty, null);
        manager.loadFile(next, null);
        awaitCached(empty, next);
    }

    /** A download that failed and is asked for again gets its progress listener back and completes. */
    @Test
    public void retriedDownloadCompletes() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first request sends a 10-byte body and drops the connection partway through
                // it.
                if (requests.incrementAndGet() == 1) {
                    return new MockResponse().setBody("0123456789")
                            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                // Later requests answer 206 with the body from the offset in the Range header:
                // non-digits are stripped, so "bytes=4-" gives 4 and a body of "456789".
                return new MockResponse().setResponseCode(206).setBody("0123456789".substring(Integer.parseInt(
                        request.getHeader("RANGE").replaceAll("\\D", ""))));
            }
        });
        String url = url("/retry.mp3");
        Listener listener = new Listener();
        manager.loadFile(url, listener);
        await(() -> listener.failed);
        // The item unregisters its progress listener just after onError.
        Field listeners = DownloadHttpClient.class.getDeclaredField("mListenerMaps");
        listeners.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) listeners.get(DownloadHttpClient.getInstance());
        await(() -> !registered.containsKey(url));

        // Asking again after the failure must register a listener afresh and resume the download.
        manager.loadFile(url, listener);
        await(() -> listener.path != null);

        // One cut-off request and one resumed request.
        assertEquals(2, requests.get());
        // The partial first body and the ranged second body must join into the full ten digits.
        assertEquals("0123456789", new String(Files.readAllBytes(new File(listener.path).toPath()), "UTF-8"));
    }

    /** A failed clip asked for again from onError, at the same priority and for a new listener, is fetched and that listener told. */
    @Test
    public void failedClipAskedAgainFromOnErrorIsFetchedForTheNewListener() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first request gets 404; every later request gets the body "clip".
                return requests.incrementAndGet() == 1 ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("clip");
            }
        });
        String url = url("/lost.mp3");
        Listener second = new Listener();
        Listener first = new Listener() {
            @Override
            public void onError(String errorUrl) {
                super.onError(errorUrl);
                // Requests the same URL from inside the error callback, with the same priority 5
                // as the first load but a different listener.
                manager.loadFile(url, second, 5);
            }
        };

        manager.loadFile(url, first, 5);
        await(() -> second.path != null);

        // Only the listener from the second request is told of the success.
        assertNull(first.path);
        assertEquals("clip", new String(Files.readAllBytes(new File(second.path).toPath()), "UTF-8"));
    }
}
