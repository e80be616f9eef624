/*
 * Opens the network diagnosis through the NetWorkDiagnose native module with two URLs: one served
 * by a local MockWebServer with status 204, and one on a port with nothing listening. The test
 * then follows the started intents into DiagnosisActivity and DiagnosisDetailsActivity. The list
 * fills in asynchronously, so the adapter is polled before the RecyclerView is laid out and its
 * rows are read. The DNSPod lookup goes to the local StubServer, which is set on DiagnosisManager
 * before the module runs. Other tests cover the absent action bar on both screens and how
 * DiagnosisAdatper and the details page format times.
 */
package com.alsatia.diagnosis;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsatia.cet.MainApplication;
import com.alsatia.cet.networkdiagnose.NetWorkDiagnoseModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.DnspodService;
import stubserver.StubServer;

/**
 * The network diagnosis as the CET app's JS opens it (NetWorkDiagnose.toPage): one URL answering
 * on 127.0.0.1, one refusing; DNSPod is the local stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {

    /**
     * Set only by the tests that need it, which is why tearDown checks for null before shutting it
     * down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Binds a free local port and closes it at once, giving a URL whose connection is refused.
     */
    private static String closedUrl() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + "/ping";
    }

    private static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    @Test
    public void toPageListsEachUrlAndAnItemOpensItsDetails() throws Exception {
        server = localServer();
        // A single queued response, so the first request to the server gets 204, which the details
        // page later shows as its status code.
        server.enqueue(new MockResponse().setResponseCode(204));
        DiagnosisManager.setDnsPodServer(DnspodService.address(StubServer.start()));
        Application app = RuntimeEnvironment.getApplication();
        NetWorkDiagnoseModule module = (NetWorkDiagnoseModule) ((MainApplication) app).getReactNativeHost()
                .getReactInstanceManager().getNativeModule("NetWorkDiagnose");
        WritableArray urls = Arguments.createArray();
        urls.pushString(url(server, "/ping"));
        urls.pushString(closedUrl());

        // toPage starts DiagnosisActivity with the URLs instead of returning results, so the
        // intent is taken from the application's started activities.
        module.toPage(urls);

        Intent intent = shadowOf(app).getNextStartedActivity();
        DiagnosisActivity list = Robolectric.buildActivity(DiagnosisActivity.class, intent).setup().get();
        RecyclerView recycler = list.findViewById(R.id.diagnosis_list);
        // Results are added as each URL is checked, so the item count is polled instead of read
        // once.
        await(() -> recycler.getAdapter().getItemCount() >= 2);
        // A RecyclerView creates no child views until it is measured and laid out; 1080×1920
        // leaves room for both rows.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(2, recycler.getChildCount());
        // Rows follow the order of the URLs, so the first row is the answering server, shown by
        // its host.
        assertEquals("127.0.0.1", text(recycler.getChildAt(0), R.id.text_start).getText().toString());
        assertTrue(text(recycler.getChildAt(0), R.id.text_end).getText().toString().startsWith(list.getString(R.string.loading_success)));
        assertTrue(text(recycler.getChildAt(1), R.id.text_end).getText().toString().startsWith(list.getString(R.string.loading_error)));

        // A tap on a row starts the details page with that row's info in the intent.
        recycler.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        DiagnosisDetailsActivity page = Robolectric.buildActivity(DiagnosisDetailsActivity.class, details).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_code).getVisibility());
        assertTrue(text(page.getWindow().getDecorView(), R.id.status_code).getText().toString().endsWith("204"));
        assertTrue(text(page.getWindow().getDecorView(), R.id.dns_pod_ip).getText().toString().endsWith("127.0.0.1"));

        recycler.getChildAt(1).performClick();
        page = Robolectric.buildActivity(DiagnosisDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The refused URL has no status code, so that line is hidden and the error line is shown
        // instead.
        assertEquals(View.GONE, page.findViewById(R.id.status_code).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_result).getVisibility());
    }

    /** Both screens draw their own back/title row: no action bar above it. */
    @Test
    public void screensHaveNoActionBar() {
        // A null getSupportActionBar means no action bar is set on this screen.
        assertNull(Robolectric.buildActivity(DiagnosisActivity.class).setup().get().getSupportActionBar());
        DiagnosisInfo.Info info = new DiagnosisInfo.Info();
        // Every string field the details page shows is given a value before the info is passed to
        // it.
        info.parseHost = info.parseHostIP = info.dnsPodIP = info.carrier = info.networkType = info.message = "";
        Intent intent = new Intent().putExtra("info", info);
        assertNull(Robolectric.buildActivity(DiagnosisDetailsActivity.class, intent).setup().get().getSupportActionBar());
    }

    /** timeConvert: minutes from 60000 ms, seconds from 1000 ms, else ms; in the list and the details. */
    @Test
    public void timesShowInMinutesSecondsOrMilliseconds() {
        DiagnosisAdatper adapter = new DiagnosisAdatper(RuntimeEnvironment.getApplication());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Each time pairs with the text at the same index: 150000 ms is shown as 2 whole minutes
        // and 2500 ms as 2 whole seconds, so the remainders are dropped, while 35 ms stays in
        // milliseconds after a leading space.
        long[] times = {150000, 2500, 35};
        String[] shown = {"2 分", "2 秒", " 35 毫秒"};
        for (int i = 0; i < times.length; i++) {
            DiagnosisInfo.Info info = new DiagnosisInfo.Info();
            info.parseHost = "127.0.0.1";
            info.time = times[i];
            info.state = true;
            // Each info is appended, so adapter position i holds the info just built.
            adapter.addData(info);
            // A fresh holder bound at position i is enough to read the row text without laying out
            // the parent.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertTrue(text(holder.itemView, R.id.text_end).getText().toString().endsWith(shown[i]));

            info.message = "";
            info.carrier = "";
            info.networkType = "";
            info.parseHostIP = "";
            info.dnsPodIP = "";
            // The same info goes to the details page, which must format the time the same way the
            // list does.
            Intent intent = new Intent().putExtra("info", info);
            DiagnosisDetailsActivity page = Robolectric.buildActivity(DiagnosisDetailsActivity.class, intent).setup().get();
            assertTrue(text(page.getWindow().getDecorView(), R.id.time).getText().toString().endsWith(shown[i]));
        }
    }
}
