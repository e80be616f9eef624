package com.alsatia.phonetic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsatia.phonetic.model.response.AliyunToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * AliyunTokenReq shares one request among the callers waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AliyunTokenReqTest {

    private MockWebServer server;
    private final List<String> told = new ArrayList<>();

    private final class Caller implements AliyunTokenReq.TokenRequestCallback {
        private final String name;

        Caller(String name) {
            this.name = name;
        }

        @Override
        public void onResponse(AliyunToken token) {
            told.add(name + " " + token.securityToken);
        }

        @Override
        public void onError() {
            told.add(name + " error");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void waitingCallersShareOneRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"securityToken\":\"sts-1\"}"));
        String url = server.url("/token").toString();
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("a"));
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("b"));
        await(() -> told.size() == 2);
        assertEquals("[a sts-1, b sts-1]", told.toString());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failureReachesEveryCallerAndTheNextCallAsksAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"securityToken\":\"sts-2\"}"));
        String url = server.url("/token").toString();
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("a"));
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("b"));
        await(() -> told.size() == 2);
        assertEquals("[a error, b error]", told.toString());

        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("c"));
        await(() -> told.size() == 3);
        assertEquals("c sts-2", told.get(2));
        assertEquals(2, server.getRequestCount());
    }
}
