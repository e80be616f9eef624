/*
 * Network diagnosis screen. The intent's "urls" list is queued on a single background thread. Each
 * check's result is appended to the adapter on the UI thread as soon as it finishes. check records
 * the carrier and network type, resolves the host with the system resolver and with DNSPod, then
 * times an HTTP request. A failed lookup or request stores the exception text in its field instead
 * of ending the check. onDestroy stops the worker thread.
 */
package com.alsatia.diagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.http.DnspodFree;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 诊断列表页面: checks each URL in turn and lists the results; an item opens its details.
 */
public class DiagnosisActivity extends AppCompatActivity {

    /**
     * Intent key for the ArrayList<String> of URLs; it is package-private, so other classes in
     * this package can read it.
     */
    static final String EXTRA_URLS = "urls";

    /**
     * Created in onCreate before any check is queued, and only changed on the UI thread.
     */
    private DiagnosisAdatper mAdapter;
    /**
     * Stays null when the intent has no URL list; onDestroy checks for that.
     */
    private ExecutorService mExecutor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis);
        ((TextView) findViewById(R.id.title)).setText(DiagnosisManager.getAppName());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView list = findViewById(R.id.diagnosis_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DiagnosisAdatper(this);
        mAdapter.setItemClickListener(new DiagnosisAdatper.ItemClickListener() {
            @Override
            public void onClick(View v, int tag, DiagnosisInfo.Info info) {
                DiagnosisDetailsActivity.startDiagnosisPageActivity(DiagnosisActivity.this, info);
            }
        });
        list.setAdapter(mAdapter);

        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            // Without a URL list the screen stays empty and no executor is created.
            return;
        }
        // A single thread runs the checks one after another in list order, so results are added in
        // that order.
        mExecutor = Executors.newSingleThreadExecutor();
        for (final String url : urls) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final DiagnosisInfo.Info info = check(url);
                    // The adapter is changed only from the UI thread, never from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(info);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExecutor != null) {
            // Interrupts the running check and drops the checks still queued.
            mExecutor.shutdownNow();
        }
    }

    private DiagnosisInfo.Info check(String url) {
        DiagnosisInfo.Info info = new DiagnosisInfo.Info();
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier is blank when there is no telephony service or the operator name is null.
        info.carrier = telephony == null || telephony.getNetworkOperatorName() == null ? "" : telephony.getNetworkOperatorName();
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // The type name of the active network, for example "WIFI" or "MOBILE"; "NONE" when there
        // is no active network.
        info.networkType = network == null || network.getTypeName() == null ? "NONE" : network.getTypeName();
        info.parseHost = Uri.parse(url).getHost();
        try {
            info.parseHostIP = InetAddress.getByName(info.parseHost).getHostAddress();
        } catch (Exception e) {
            // On failure this field holds the exception text instead of an address, so the details
            // show the cause.
            info.parseHostIP = e.toString();
        }
        try {
            String server = DiagnosisManager.getDnsPodServer();
            // Uses the DNSPod server from DiagnosisManager when one is set, otherwise the library
            // default.
            DnspodFree dnspod = server == null ? new DnspodFree() : new DnspodFree(server);
            Record[] records = dnspod.resolve(new Domain(info.parseHost), com.qiniu.android.dns.NetworkInfo.normal);
            // Keeps only the first record's value; an empty result gives an empty string.
            info.dnsPodIP = records == null || records.length == 0 ? "" : records[0].value;
        } catch (Exception e) {
            info.dnsPodIP = e.toString();
        }
        // Timing starts here, so the time covers the HTTP request from opening the connection to
        // disconnecting, not the DNS steps above.
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds each for connecting and for reading. A timeout lands in the catch below
            // with state false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            info.statusCode = connection.getResponseCode();
            info.message = connection.getResponseMessage();
            // Any status below 400 counts as success: 200 or 304 passes, 404 or 500 fails.
            info.state = info.statusCode < HttpURLConnection.HTTP_BAD_REQUEST;
            // On failure this reads like "404 Not Found"; on success it is empty.
            info.errorResult = info.state ? "" : info.statusCode + " " + info.message;
        } catch (Exception e) {
            // statusCode keeps its default 0 unless the failure came after the code was read.
            info.message = "";
            info.errorResult = e.toString();
            info.state = false;
        } finally {
            // Runs in finally, so the connection is released whether the request succeeded or
            // threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Measured on failure too; for example, a connect timeout gives about 10000 ms.
        info.time = System.currentTimeMillis() - start;
        return info;
    }
}
