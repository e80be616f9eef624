/*
 * Runs each HttpTask request type against a local MockWebServer and checks both what the server
 * received and what reached the callback. setUp initialises the SDK and sets a shared appkey
 * header, which the tests check on requests the server received. A Recorder appends results and
 * error hints to one list, and the tests poll until the expected count arrives, then check the
 * recorded requests in the order they were sent. The tests also cover how body codes and HTTP
 * statuses are routed to onError, per-request headers under load, the client being cleared after a
 * failure, and the cached task.
 */
package com.alsatia.net;

import static com.alsatia.TestSupport.localServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsatia.AlsatiaSDK;
import com.alsatia.TestSupport;
import com.alsatia.net.retrofit.HttpTaskNoCache;
import com.alsatia.net.retrofit.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * HttpTaskUtil's tasks against a MockWebServer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskUtilTest {

    /** A server record shaped like the app's models: the envelope and its data are one class. */
    public static class Word extends ResponseData<Word> {
        /**
         * Filled from the data object of the response body, as the first test reads it.
         */
        String word;
    }

    /** Records what reaches the callback. */
    static class Recorder<T> extends HttpCallback<T> {
        /**
         * Holds successes and error hints in arrival order, so its size shows how many callbacks
         * have run.
         */
        final List<Object> results = new ArrayList<>();
        int errorCode;
        String errorBody;

        @Override
        public void onSuccess(T t) {
            results.add(t);
        }

        @Override
        public void onError(int code, String hint) {
            // Only the code and hint of the last error are kept in these fields.
            errorCode = code;
            errorBody = hint;
            results.add(hint);
        }
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Sets up the SDK with the Robolectric application in each test, before any task is
        // fetched.
        AlsatiaSDK.init(RuntimeEnvironment.getApplication(), false);
        server = localServer();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appkey", "key-1");
        // The shared headers are checked on requests the server received; appkey must be key-1
        // there.
        HttpHeaders.setHeaders(headers);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return TestSupport.url(server, path);
    }

    private static void await(Recorder<?> recorder, int count) throws Exception {
        TestSupport.await(() -> recorder.results.size() >= count);
        // Waits until at least count results arrive and then fails if there are more, which
        // catches a callback that fired twice.
        assertEquals(count, recorder.results.size());
    }

    @Test
    public void getWithQueryDeliversUnwrappedData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"word\":\"cat\"}}"));
        Map<String, String> params = new HashMap<>();
        params.put("q", "c");
        Recorder<Word> recorder = new Recorder<>();

        HttpTaskUtil.getTask().reqHttpGet(url("/words"), params, recorder, Word.class);
        await(recorder, 1);

        // The body's data object comes back as the Word, and the envelope's message is on the same
        // object, because Word is both the envelope and the data.
        Word word = (Word) recorder.results.get(0);
        assertEquals("cat", word.word);
        assertEquals("ok", word.getMessage());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        // The params map becomes the query string, here q=c.
        assertEquals("/words?q=c", request.getPath());
        assertEquals("key-1", request.getHeader("appkey"));
    }

    @Test
    public void postPutAndDeleteReachTheServer() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"done\"}"));
        }
        Recorder<String> recorder = new Recorder<>();
        HttpTask task = HttpTaskUtil.getTask();

        task.reqHttpPost(url("/login"), "{\"name\":\"a\"}", recorder, String.class);
        await(recorder, 1);
        task.reqHttpPut(HttpHeaders.getHeaders(), url("/user"), "{\"name\":\"b\"}", recorder, String.class);
        await(recorder, 2);
        // A null body on DELETE arrives empty, as the trailing space in the expected line shows.
        task.reqHttpDelete(url("/user"), null, recorder, String.class);
        await(recorder, 3);

        String[] expected = {"POST /login {\"name\":\"a\"}", "PUT /user {\"name\":\"b\"}", "DELETE /user "};
        for (String line : expected) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(line, request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
            assertEquals("key-1", request.getHeader("appkey"));
        }
        // For String, the callback gets the whole raw body, not only its data.
        assertEquals("{\"code\":0,\"message\":\"done\"}", recorder.results.get(2));
    }

    /** The form fields go as parts only, not as request headers as well. */
    @Test
    public void formSendsFileAndFieldsAsParts() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.txt");
        FileWriter writer = new FileWriter(file);
        writer.write("file-content");
        writer.close();
        Map<String, String> fields = new HashMap<>();
        fields.put("nickname", "lily");
        Recorder<String> recorder = new Recorder<>();

        HttpTaskUtil.getTask().reqHttpForm(url("/upload"), file, fields, recorder, String.class);
        await(recorder, 1);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"nickname\"") && body.contains("lily"));
        assertTrue(body, body.contains("filename=\"avatar.txt\"") && body.contains("file-content"));
        assertEquals("key-1", request.getHeader("appkey"));
        // A null nickname header shows that the fields went only as parts.
        assertNull(request.getHeader("nickname"));
    }

    @Test
    public void bodyCodeOtherThanZeroGoesToOnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":10401,\"message\":\"not signed in\"}"));
        Recorder<Word> recorder = new Recorder<>();

        HttpTaskUtil.getTask().reqHttpGet(url("/words"), null, recorder, Word.class);
        await(recorder, 1);

        assertEquals(10401, recorder.errorCode);
        // The hint is not the raw body: it holds the response written out again, with the key
        // Message.
        assertTrue(recorder.errorBody, recorder.errorBody.contains("\"Message\":\"not signed in\""));
    }

    @Test
    public void httpErrorGoesToOnErrorWithStatusAndBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"boom\"}"));
        Recorder<Word> recorder = new Recorder<>();

        HttpTaskUtil.getTask().reqHttpGet(url("/words"), null, recorder, Word.class);
        await(recorder, 1);

        assertEquals(500, recorder.errorCode);
        // For an HTTP failure the status becomes the code and the raw body becomes the hint.
        assertEquals("{\"message\":\"boom\"}", recorder.errorBody);
    }

    /** A 401 whose body is empty still reaches onError with its status, as other errors do. */
    @Test
    public void unauthorizedWithEmptyBodyGoesToOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401));
        Recorder<Word> recorder = new Recorder<>();

        HttpTaskUtil.getTask().reqHttpGet(url("/words"), null, recorder, Word.class);
        await(recorder, 1);

        assertEquals(401, recorder.errorCode);
        // An empty body gives an empty hint rather than null.
        assertEquals("", recorder.errorBody);
    }

    /** Requests with their own headers, queued together behind busy ones, each go with their own. */
    @Test
    public void requestsAtOnceKeepTheirOwnHeaders() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Each response is held until the latch opens, at most ten seconds, so all seven
                // requests are made while the first ones are still in flight.
                held.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        Recorder<String> recorder = new Recorder<>();
        // OkHttp runs five requests to a host at once; the last two wait for a free slot.
        for (int i = 0; i < 7; i++) {
            Map<String, String> headers = new HashMap<>();
            headers.put("token", "t" + i);
            HttpTaskUtil.getTask().reqHttpGet(headers, url("/" + i), null, recorder, String.class);
        }
        held.countDown();
        await(recorder, 7);

        for (int i = 0; i < 7; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // Each request's token must match its own path number, for example /3 with t3,
            // whatever order the server took the requests in.
            assertEquals(request.getPath(), "t" + request.getPath().substring(1), request.getHeader("token"));
        }
    }

    /** A request made without a callback that fails ends quietly, and the client is built anew. */
    @Test
    public void failedRequestWithoutCallbackResetsTheClient() throws Exception {
        MockWebServer closed = localServer();
        String url = TestSupport.url(closed, "/gone");
        closed.shutdown();
        // Reads the private mOkHttpClient field of HttpTaskNoCache by reflection, so the test can
        // see when the client is cleared.
        Field client = HttpTaskNoCache.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);

        // No callback is given and the URL points at a server already shut down, so the request
        // fails with nothing to report to.
        HttpTaskUtil.getTask().reqHttpGet(url, null, null, String.class);

        // Polls the field on the task returned by getTask until it is null.
        TestSupport.await(() -> client.get(HttpTaskUtil.getTask()) == null);
    }

    @Test
    public void cachedTaskAnswersRepeatedGetFromItsCache() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"first\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"second\"}"));
        Recorder<String> recorder = new Recorder<>();
        // getTask(true) returns the caching task.
        HttpTask task = HttpTaskUtil.getTask(true);

        task.reqHttpGet(url("/list"), null, recorder, String.class);
        await(recorder, 1);
        task.reqHttpGet(url("/list"), null, recorder, String.class);
        await(recorder, 2);

        // The second result is still the first body and the server saw one request, so the repeat
        // was answered from the cache.
        assertEquals("{\"code\":0,\"message\":\"first\"}", recorder.results.get(1));
        assertEquals(1, server.getRequestCount());
    }
}
