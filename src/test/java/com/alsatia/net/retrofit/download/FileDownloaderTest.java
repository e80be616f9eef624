package com.alsatia.net.retrofit.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * FileDownloader against a MockWebServer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    static class Progress implements DownloadProgressListener {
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
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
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
        server.enqueue(new MockResponse().setResponseCode(206).setBody("world"));
        Progress progress = new Progress();

        new FileDownloader("http://127.0.0.1:" + server.getPort() + "/f.txt", file, progress).download(file.length());
        for (int i = 0; i < 500 && !progress.done; i++) {
            Thread.sleep(10);
        }

        assertEquals("bytes=6-", server.takeRequest(5, TimeUnit.SECONDS).getHeader("RANGE"));
        assertEquals(5, progress.length);
        assertEquals(5, progress.bytes);
        assertTrue(progress.done);
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void pauseStopsTheDownload() throws Exception {
        server.enqueue(new MockResponse().setBody(new String(new char[4096]).replace('\0', 'x'))
                .throttleBody(256, 100, TimeUnit.MILLISECONDS));
        Progress progress = new Progress();
        FileDownloader downloader = new FileDownloader("http://127.0.0.1:" + server.getPort() + "/f.txt", file, progress);

        downloader.download(file.length());
        for (int i = 0; i < 500 && progress.bytes == 0; i++) {
            Thread.sleep(10);
        }
        downloader.pause();
        Thread.sleep(300);
        long paused = file.length();
        Thread.sleep(600);

        assertFalse(progress.done);
        assertEquals(paused, file.length());
        assertTrue(paused < 6 + 4096);
    }
}
