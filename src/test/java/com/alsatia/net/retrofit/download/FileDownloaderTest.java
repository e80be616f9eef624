/*
 * Checks FileDownloader and CacheFileDownloader against a MockWebServer by looking at what ends up
 * in a cache-dir file that setUp seeds with the six bytes "hello ". A Progress listener records
 * the callbacks. Each test starts a download with the file's current length as the resume offset.
 * It then waits with await on the listener's fields, and asserts on the request, the recorded
 * callbacks and the file's bytes. slowCancel replaces a downloader's private mCall with a
 * reflective proxy, so the test can watch what happens while pause() is still inside cancel().
 */
package com.alsatia.net.retrofit.download;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * FileDownloader against a MockWebServer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Records the last value of each callback. The fields are volatile because await reads them on
     * the test thread while the downloads run in the background.
     */
    static class Progress implements DownloadProgressListener {
        /**
         * Starts at -2, which differs from the -1 OkHttp uses for an unknown body length, so an
         * onPreExecute that never ran stays visible.
         */
        volatile long length = -2;
        volatile long bytes;
        volatile boolean done;
        volatile String error;

        @Override
        public void onPreExecute(long contentLength) {
            length = contentLength;
        }

        @Override
        public void update(long totalBytes, boolean done) {
            bytes = totalBytes;
            // OR-ed, so once done has been seen, a later update with done false cannot clear it.
            this.done |= done;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    private MockWebServer server;
    private File file;

    @Before
    public void setUp() throws Exception {
        server = localServer();
        // Six bytes already on disk, so download(file.length()) asks to resume at offset 6.
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.txt");
        FileWriter writer = new FileWriter(file);
        writer.write("hello ");
        writer.close();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadResumesFromTheOffset() throws Exception {
        // A 206 carrying only the five missing bytes, as a server that honours the range would
        // answer.
        server.enqueue(new MockResponse().setResponseCode(206).setBody("world"));
        Progress progress = new Progress();

        new FileDownloader(url(server, "/f.txt"), file, progress).download(file.length());
        await(() -> progress.done);

        // The offset 6 becomes the open-ended range "bytes=6-". OkHttp header lookup ignores case,
        // so RANGE finds it.
        assertEquals("bytes=6-", server.takeRequest(5, TimeUnit.SECONDS).getHeader("RANGE"));
        // Both the length and the byte count are 5, the size of this body, not the 11 bytes of the
        // finished file.
        assertEquals(5, progress.length);
        assertEquals(5, progress.bytes);
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** A server that ignores the range sends the whole file: it replaces the part, for either downloader. */
    @Test
    public void wholeFileAnswerReplacesThePart() throws Exception {
        // A second file, because both downloads run at once and would otherwise write to the same
        // part.
        File other = new File(file.getParent(), "part.mp3");
        Files.write(other.toPath(), "hello ".getBytes("UTF-8"));
        // One 200 answer per downloader, each sending all 11 bytes despite the range.
        server.enqueue(new MockResponse().setBody("hello world"));
        server.enqueue(new MockResponse().setBody("hello world"));
        Progress plain = new Progress();
        Progress cached = new Progress();

        new FileDownloader(url(server, "/f.txt"), file, plain).download(file.length());
        new CacheFileDownloader(url(server, "/f.mp3"), other, cached).download(other.length());
        await(() -> plain.done && cached.done);

        // Appending would give "hello hello world". An answer with the whole body must overwrite
        // the part instead.
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("hello world", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
    }

    @Test
    public void pauseStopsTheDownload() throws Exception {
        // 4096 bytes sent 256 at a time every 100 ms is 16 chunks over about 1.6 s, long enough to
        // pause in the middle.
        server.enqueue(new MockResponse().setBody(new String(new char[4096]).replace('\0', 'x'))
                .throttleBody(256, 100, TimeUnit.MILLISECONDS));
        Progress progress = new Progress();
        FileDownloader downloader = new FileDownloader(url(server, "/f.txt"), file, progress);

        downloader.download(file.length());
        // Pausing only after some bytes have arrived makes sure the body is already streaming when
        // pause() is called.
        await(() -> progress.bytes > 0);
        downloader.pause();
        // The body trickles for 1.6 s: waits until the file has stopped growing for 300 ms.
        long paused;
        do {
            paused = file.length();
            Thread.sleep(300);
        } while (file.length() != paused);

        assertFalse(progress.done);
        // The full body would leave 6 + 4096 = 4102 bytes, so any smaller length shows the stream
        // stopped early.
        assertTrue(paused < 6 + 4096);
    }

    /** A 404 of either downloader reaches onError and leaves the file as it was. */
    @Test
    public void errorAnswerIsNotSaved() throws Exception {
        // Error bodies that differ in form, JSON and HTML. Either one would show up in the file if
        // the status were ignored.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"code\":404}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<html>404</html>"));
        Progress plain = new Progress();
        Progress cached = new Progress();

        new FileDownloader(url(server, "/unit-99.zip"), file, plain).download(file.length());
        new CacheFileDownloader(url(server, "/missing-word.mp3"), file, cached).download(file.length());
        await(() -> plain.error != null && cached.error != null);

        // Neither listener may report completion, and the seeded "hello " must stay byte for byte.
        assertFalse(plain.done || cached.done);
        assertEquals("hello ", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** Holds cancel() of the downloader's call for 300 ms once it has cancelled, as a busy thread would. */
    private static void slowCancel(Object downloader) throws Exception {
        // Reads the private call by reflection, so it works only after download() has created
        // mCall. That is why callers wait for the first bytes before calling this.
        Field field = downloader.getClass().getDeclaredField("mCall");
        field.setAccessible(true);
        Call call = (Call) field.get(downloader);
        // The proxy forwards every Call method to the real call. Only for cancel does it sleep 300
        // ms after the real cancel returns, so the failure of the cancelled call reaches the
        // downloader while pause() is still running.
        field.set(downloader, Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> {
                    Object result = method.invoke(call, args);
                    if (method.getName().equals("cancel")) {
                        Thread.sleep(300);
                    }
                    return result;
                }));
    }

    /** The cancelled call's failure arrives while pause() is still in cancel(): not an error. */
    @Test
    public void pauseIsNotReportedAsAnError() throws Exception {
        // Two slow 4096-byte bodies, one for each downloader, so both are still mid-stream when
        // paused.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setBody(new String(new char[4096]).replace('\0', 'x'))
                    .throttleBody(256, 100, TimeUnit.MILLISECONDS));
        }
        Progress plain = new Progress();
        Progress cached = new Progress();
        FileDownloader plainDownloader = new FileDownloader(url(server, "/paused.zip"), file, plain);
        CacheFileDownloader cacheDownloader = new CacheFileDownloader(url(server, "/paused.mp3"), file, cached);
        plainDownloader.download(file.length());
        cacheDownloader.download(file.length());
        await(() -> plain.bytes > 0 && cached.bytes > 0);

        // Has to come after the wait for bytes, so that mCall holds the live call, and before
        // pause(), so that pause goes through the proxy.
        slowCancel(plainDownloader);
        slowCancel(cacheDownloader);
        plainDownloader.pause();
        cacheDownloader.pause();

        // pause() returns only after the 300 ms hold, which gives a failure wrongly reported as an
        // error time to land in the listener.
        assertNull(plain.error);
        assertNull(cached.error);
    }
}
