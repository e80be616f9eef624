/*
 * Checks that AliyunTokenReq.getInstance() coalesces concurrent token requests. Two callers that
 * ask before the answer arrives are served by one HTTP request, and its outcome, a token or an
 * error, reaches both. Each Caller appends "name token" or "name error" to the shared told list,
 * so the order and content of the callbacks compare as one string. MockWebServer's request count
 * shows how many requests actually went out.
 */
package com.alsatia.phonetic.model;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;

import com.alsatia.phonetic.model.response.AliyunToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * AliyunTokenReq shares one request among the callers waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AliyunTokenReqTest {

    private MockWebServer server;
    /**
     * Written by every Caller of a test, in callback order. JUnit builds a fresh instance, and so
     * a fresh list, for each test.
     */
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
        server = localServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void waitingCallersShareOneRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"securityToken\":\"sts-1\"}"));
        String url = url(server, "/token");
        // The second call is made before the first can be answered, so it joins the request
        // already in flight. Every call here passes null as the second argument.
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("a"));
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("b"));
        await(() -> told.size() == 2);
        // Waiters are told in the order they asked: a before b, both with the same token.
        assertEquals("[a sts-1, b sts-1]", told.toString());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failureReachesEveryCallerAndTheNextCallAsksAgain() throws Exception {
        // The 500 answers the shared request of a and b. The 200 is queued only for the later call
        // by c.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"securityToken\":\"sts-2\"}"));
        String url = url(server, "/token");
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("a"));
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("b"));
        await(() -> told.size() == 2);
        assertEquals("[a error, b error]", told.toString());

        // After a failure nothing stays pending, so c's call sends a new request instead of
        // getting the failure again.
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("c"));
        await(() -> told.size() == 3);
        assertEquals("c sts-2", told.get(2));
        // Two requests in all: one shared by a and b, one for c.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void anInvalidTokenReachesEveryCallerAsAnError() throws Exception {
        // An empty securityToken counts as a failure and goes to both waiters as onError, not
        // onResponse.
        server.enqueue(new MockResponse().setBody("{\"securityToken\":\"\"}"));
        String url = url(server, "/token");
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("a"));
        AliyunTokenReq.getInstance().requestAliyunToken(url, null, new Caller("b"));
        await(() -> told.size() == 2);
        assertEquals("[a error, b error]", told.toString());
    }
}
