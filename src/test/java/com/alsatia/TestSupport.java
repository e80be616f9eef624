package com.alsatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/**
 * What the tests share: a bounded wait on a condition, and a MockWebServer reached by 127.0.0.1.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Idles the main looper (where most callbacks land) until the condition holds, which OkHttp's
     * or the players' threads make true; fails after 30 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // Checked only after a failed condition, so a condition that is already true never
            // fails, however late.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the worker threads time to progress between idles.
            Thread.sleep(5);
        }
        // Runs callbacks posted after the condition turned true, so the test sees their effects
        // too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MockWebServer localServer() throws IOException {
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick a free port; getPort() reads it back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** The server's address for a path by IP (its url() names "localhost"), e.g. "/a.mp3". */
    public static String url(MockWebServer server, String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }
}
