/*
 * Runs UpgradeManager's version check and APK download against a local StubServer at
 * UpgradeService's paths, and records every listener callback in a Recorder. checkUpgrade fetches
 * the version record and passes the resulting AppInfo to onNewVersionFinded. startDownloadApk
 * fetches that AppInfo's updateUrl, reports the download's start and progress, and either starts
 * the package installer or calls onError. givePackageInfo registers in Robolectric's package
 * manager what reading the downloaded file reports, keyed by the file's path. setUp clears the
 * manager's singleton by reflection, so each test gets a manager bound to its own application.
 */
package com.alsatia.upgrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.alsatia.AlsatiaSDK;
import com.alsatia.TestSupport;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;
import stubserver.UpgradeService;

/**
 * UpgradeManager against the upgrade server stand-in on 127.0.0.1. What the device's package
 * parser reports for the downloaded file is given to Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /** Keeps the calls in order, e.g. "new:29", "download", "progress:100", "install", "error". */
    static class Recorder implements UpgradeListener {
        /**
         * Callbacks arrive on the download's thread while the test thread polls contains, so the
         * list must allow concurrent reads and appends.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Written by the callback thread and read by the test thread once await returns, hence
         * volatile.
         */
        volatile AppInfo info;

        @Override
        public void onNewVersionFinded(AppInfo appInfo) {
            info = appInfo;
            calls.add("new:" + appInfo.getLatestVersion());
        }

        @Override
        public void onError() {
            calls.add("error");
        }

        @Override
        public void onStartInstall() {
            calls.add("install");
        }

        @Override
        public void onStartDownload() {
            calls.add("download");
        }

        @Override
        public void progress(int progress) {
            calls.add("progress:" + progress);
        }
    }

    private Application app;
    private StubServer server;
    private UpgradeManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlsatiaSDK.init(app, false);
        // The singleton keeps the first test's application and folder: each test starts with its own.
        Field instance = UpgradeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = UpgradeManager.getInsatnce(app);
        server = StubServer.start();
    }

    private static void await(Recorder recorder, String call) throws Exception {
        // Polls until the call string has been recorded; since calls only grows, a condition that
        // has become true stays true.
        TestSupport.await(() -> recorder.calls.contains(call));
    }

    private AppInfo findNewVersion() throws Exception {
        Recorder recorder = new Recorder();
        manager.checkUpgrade(server.url(UpgradeService.VERSION_PATH), recorder);
        // Waits for exactly "new:" plus LATEST_VERSION, so a record that reports any other version
        // makes this wait fail.
        await(recorder, "new:" + UpgradeService.LATEST_VERSION);
        return recorder.info;
    }

    /** The device's reading of the downloaded package: this app, at that version, signed as installed. */
    private File givePackageInfo(int versionCode) throws Exception {
        // The installed app and the downloaded archive share one signature, so only versionCode
        // decides between the install test and the mismatch test.
        Signature signature = new Signature(new byte[]{1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionCode = versionCode;
        archive.signatures = new Signature[]{signature};
        // The external "file" folder is used when storage is mounted, otherwise "file" under the
        // internal files folder; archive info is registered by absolute path, so a download
        // written to any other path finds none.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalFilesDir("file") : new File(app.getFilesDir(), "file");
        File apk = new File(dir, app.getPackageName() + ".apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        return apk;
    }

    @Test
    public void checkUpgradeFindsTheNewerVersion() throws Exception {
        AppInfo info = findNewVersion();
        assertEquals(server.url(UpgradeService.APK_PATH), info.getUpdateUrl());
        // The record's version must be above the installed versionCode, which is what lets the
        // manager report it as new.
        assertTrue(info.getLatestVersion() > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
    }

    @Test
    public void startDownloadApkDownloadsWithProgressAndHandsItToInstall() throws Exception {
        AppInfo info = findNewVersion();
        File apk = givePackageInfo(UpgradeService.LATEST_VERSION);
        Recorder recorder = new Recorder();

        manager.startDownloadApk("CET", info, recorder);

        await(recorder, "install");
        // "download" must be the first call, before any progress.
        assertEquals("download", recorder.calls.get(0));
        assertTrue(recorder.calls.contains("progress:100"));
        // A file length equal to APK_SIZE shows that every byte reached the registered path.
        assertEquals(UpgradeService.APK_SIZE, apk.length());
        // onStartInstall comes just before the installer is started, on the download's thread.
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloading flag is clear again once the installer has been started.
        assertFalse(manager.getDownloading());
    }

    /** A download started without a listener frees the manager when it ends, so a later one runs. */
    @Test
    public void downloadWithoutListenerFreesTheManager() throws Exception {
        AppInfo info = findNewVersion();
        // With no listener there are no callbacks to wait on, so the test polls the downloading
        // flag instead.
        manager.startDownloadApk("CET", info, null);
        TestSupport.await(() -> !manager.getDownloading());

        Recorder recorder = new Recorder();
        manager.startDownloadApk("CET", info, recorder);
        // No archive info is registered in this test, so the second download ends in onError; its
        // first call being "download" shows that the first run released the manager.
        await(recorder, "error");
        assertEquals("download", recorder.calls.get(0));
    }

    /** A version record that is not JSON reaches onError. */
    @Test
    public void versionRecordThatIsNotJsonReachesOnError() throws Exception {
        MockWebServer other = TestSupport.localServer();
        // An HTML body cannot be parsed as the version record, which must lead to onError.
        other.enqueue(new MockResponse().setBody("<html>upgrade</html>"));
        Recorder recorder = new Recorder();

        manager.checkUpgrade(TestSupport.url(other, "/upgrade/version"), recorder);

        await(recorder, "error");
        other.shutdown();
    }

    @Test
    public void aPackageOfAnotherVersionOrAFailedRequestReachesOnError() throws Exception {
        AppInfo info = findNewVersion();
        // The archive reports one version above the AppInfo's, so the download ends in onError and
        // no installer is started.
        givePackageInfo(UpgradeService.LATEST_VERSION + 1);
        Recorder recorder = new Recorder();
        manager.startDownloadApk("CET", info, recorder);
        await(recorder, "error");
        assertFalse(recorder.calls.contains("install"));
        assertNull(shadowOf(app).getNextStartedActivity());

        Recorder unreachable = new Recorder();
        // The server answers this path with no version record, which must also reach onError.
        manager.checkUpgrade(server.url("upgrade/none"), unreachable);
        await(unreachable, "error");
    }

    /** A second download, of another AppInfo, fetches that AppInfo's updateUrl. */
    @Test
    public void aSecondDownloadFetchesItsOwnUrl() throws Exception {
        Recorder first = new Recorder();
        // No archive info is given here, so the first download ends in onError.
        manager.startDownloadApk("CET", findNewVersion(), first);
        await(first, "error");
        MockWebServer other = TestSupport.localServer();
        other.enqueue(new MockResponse().setBody("apk"));
        // The AppInfo is parsed from JSON that points at a second server; one request arriving
        // there shows that the new AppInfo's updateUrl was used rather than the first download's.
        AppInfo info = new Gson().fromJson("{\"latestVersion\":30,\"updateUrl\":\""
                + TestSupport.url(other, "/cet-30.apk") + "\"}", AppInfo.class);
        Recorder second = new Recorder();

        manager.startDownloadApk("CET", info, second);
        await(second, "error");

        assertEquals(1, other.getRequestCount());
        other.shutdown();
    }
}
