/*
 * Checks a server for a newer app version, then downloads, verifies and installs its package.
 * checkUpgrade fetches and parses version info for the caller. startDownloadApk first tries a
 * cached package; otherwise it downloads to a .apk.bak file. downloadFinished renames that file to
 * <package>.apk and installs it once its version code matches the advertised one and its package
 * name and signatures match the installed app. One shared instance holds the storage directory,
 * the current listener, the running downloader and the downloading flag, which the download
 * callbacks reset when a transfer ends or fails.
 */
package com.alsatia.upgrader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.download.DownloadInfo;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.net.retrofit.download.DownloadProgressListener;
import com.alsatia.net.retrofit.download.FileDownloader;
import com.alsatia.utils.AppUtil;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 应用更新检查与下载
 * </pre>
 */

public class UpgradeManager {
    /**
     * Created on the first getInsatnce call; the context passed on later calls is ignored.
     */
    private static UpgradeManager mInstance;

    private Context mContext;
    /**
     * Listener of the latest startDownloadApk call; the downloader callbacks read it on each
     * event, so a newer call redirects the events of a running download.
     */
    private UpgradeListener mListener;
    /**
     * Non-null from the start of a download until its done or error callback clears it.
     */
    private FileDownloader mDownloader;

    /**
     * Set before a download starts and cleared when it completes or fails; while it is true,
     * startDownloadApk starts nothing new.
     */
    private boolean mDownloading = false;

    /**
     * Directory that holds both the .apk.bak download and the renamed .apk package.
     */
    private String mFileDir;

    private UpgradeManager(Context context) {
        if (context == null) {
            try {
                mContext = AlsatiaSDK.getApplicationContext();
            } catch (UninitializedException e) {
                e.printStackTrace();
            }
        } else {
            // Keeps the application context so the long-lived instance holds no Activity.
            mContext = context.getApplicationContext();
        }

        // Uses a "file" subdirectory of the app's external files area when external storage is
        // mounted, else a "file" folder under internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFileDir = mContext.getExternalFilesDir("file").getAbsolutePath();
        } else {
            mFileDir = mContext.getFilesDir().getAbsolutePath() + "/file";
        }
        File file = new File(mFileDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        // Clears a leftover package at startup, such as one that is already installed.
        deleteInvalidApk();
    }

    /**
     * 获取对象实例
     */
    public static UpgradeManager getInsatnce(Context context) {
        // Double-checked locking: the lock is taken only while no instance exists, and the inner
        // check stops two threads that both saw null from each building one.
        if (mInstance == null) {
            synchronized (UpgradeManager.class) {
                if (mInstance == null) {
                    mInstance = new UpgradeManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 删除不合法的安装包
     */
    private void deleteInvalidApk() {
        // 删除安装包
        String fileName = mContext.getPackageName() + ".apk";
        final File apkFile = new File(mFileDir, fileName);
        if (apkFile.exists() && !apkFile.isDirectory()) {
            final PackageManager manager = mContext.getPackageManager();
            final PackageInfo pi = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES);
            // Example: installed version code 5 and archive version code 5 deletes the file;
            // archive version code 6 keeps it for installIfApkExsit.
            final int appVersionCode = AppUtil.getAppVerionCode(mContext, mContext.getPackageName());
            // A package that cannot be parsed, or is not newer than the installed app, is stale
            // and removed.
            if (pi == null || appVersionCode >= pi.versionCode) {
                apkFile.delete();
            }
        }
    }

    /**
     * 检查更新
     */
    public void checkUpgrade(String url, final UpgradeListener listener) {
        // Sends a GET and expects a JSON body whose "data" object maps onto AppInfo; no version
        // comparison happens here, so the listener decides whether the info is newer.
        HttpTaskUtil.getTask().reqHttpGet(url, null, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppInfo info;
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject data = jsonObject.optJSONObject("data");
                    Gson gson = new Gson();
                    info = gson.fromJson(data.toString(), AppInfo.class);
                    if(listener != null) {
                        listener.onNewVersionFinded(info);
                    }
                } catch (JSONException e) {
                    // A malformed body is logged and reported through onError, the same as a
                    // failed request.
                    LogUtil.e(e.getMessage());
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(listener != null) {
                    listener.onError();
                }
            }
        }, String.class);

    }

    /**
     * 安装新版本
     *
     * @return true：存在新版本
     */
    private boolean installIfApkExsit(final AppInfo appInfo, UpgradeListener listener) {
        String fileName = mContext.getPackageName() + ".apk";
        final File apkFile = new File(mFileDir, fileName);
        if (apkFile.exists() && !apkFile.isDirectory()) {
            final PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(apkFile
                    .getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            final int appVersionCode = AppUtil.getAppVerionCode(mContext, mContext.getPackageName());
            // All must hold: the archive version equals the advertised latest, the latest is above
            // the installed one, and the archive carries this app's package name and signatures.
            // Example: installed 5, latest 6 and archive 6 installs; archive 5 is deleted.
            if (pi != null && appInfo.getLatestVersion() == pi.versionCode && appInfo.getLatestVersion() > appVersionCode
                    && hasInstalledSignature(apkFile.getAbsolutePath())) {
                if(listener != null) {
                    listener.onStartInstall();
                }
                AppUtil.install(mContext, apkFile.getAbsolutePath());
                // True tells startDownloadApk to skip the download.
                return true;
            } else {
                // Any cached package failing the checks is removed so a fresh download replaces it.
                apkFile.delete();
            }
        }
        return false;
    }

    /**
     * 开始下载新版本，如果遇到新版本存在，则直接安装
     * @param appName            应用名
     * @param appInfo 记录应用相关必要信息的实体类
     * @param listener           升级事件监听器
     */
    public void startDownloadApk(String appName, final AppInfo appInfo, UpgradeListener listener) {
        // Stored before the cache check, so the callbacks of a download already running report to
        // this listener.
        mListener = listener;

        //当存在新版本时直接安装，true表示存在新版本，开始安装
        if (installIfApkExsit(appInfo, mListener)) {
            return;
        }
        //当没有在下载时开始下载，
        if(!mDownloading  && appInfo.getUpdateUrl() != null){
            final DownloadInfo info = new DownloadInfo(appInfo.getUpdateUrl(), appName, false);
            // The download uses a .apk.bak name, and the cached-package checks look only at the
            // .apk name, so they never see a partial file.
            String fileName = mContext.getPackageName() + ".apk.bak";
            String filePath = mFileDir + "/" + fileName;
            File bakFile = new File(filePath);
            // Any earlier backup is removed so the download starts from an empty file.
            if (bakFile.exists()) {
                bakFile.delete();
            }
            final File downloadFile = new File(filePath);
            info.setSavePath(filePath);
            // Offset passed to the downloader and added to every byte count that update reports.
            final long startPoint = info.getDownloadedSize();
            // The downloader is cleared when its download ends, so each download builds one whose
            // callbacks hold the info and appInfo of its own call.
            if (mDownloader == null) {
                mDownloader = new FileDownloader(info.getUrl(), downloadFile, new DownloadProgressListener() {
                    @Override
                    public void onPreExecute(long contentLength) {
                        mDownloading = true;
                        if (mListener != null) {
                            mListener.onStartDownload();
                        }
                        if (info.getTotalSize() == 0) {
                            // Example: nothing downloaded and a content length of 1000 gives a
                            // total of 1000; a total that is already set is left as is.
                            info.setTotalSize(info.getDownloadedSize() + contentLength);
                        }
                    }

                    @Override
                    public void update(long totalBytes, boolean done) {
                        final long downloadedSize = startPoint + totalBytes;
                        info.setDownloadedSize(downloadedSize);
                        if (mListener != null) {
                            // Example: startPoint 0, 250 bytes reported and a total of 1000 gives
                            // 25 percent.
                            mListener.progress((int) (downloadedSize * 100.0 / info.getTotalSize()));
                            LogUtil.e((int) (downloadedSize*100 / info.getTotalSize()) + "     " + info.getTotalSize() + "         " + downloadedSize*100);
                        }
                        // Completion is handled with or without a listener, so the package is
                        // checked and installed and a later download can start.
                        if (done) {
                            mDownloading = false;
                            mDownloader = null;
                            downloadFinished(appInfo, info, mListener);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Clearing both fields lets the next startDownloadApk call build a new
                        // downloader and try again.
                        mDownloading = false;
                        mDownloader = null;
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }
                });
            }
            // Set here as well as in onPreExecute, so a call made before the transfer begins is
            // already refused.
            mDownloading = true;
            mDownloader.download(startPoint);
        }
    }

    /**
     * 下载完成并符合要求进行安装操作
     */
    private void downloadFinished(AppInfo appInfo, DownloadInfo info, UpgradeListener listener) {
        File apkFile;
        // Only the download for the URL advertised in appInfo is processed; otherwise nothing
        // happens and no listener is called.
        if (info.getUrl().equals(appInfo.getUpdateUrl())) {
            File bakFile = new File(info.getSavePath());
            String fileName = mContext.getPackageName() + ".apk";
            apkFile = new File(mFileDir, fileName);

            // If the rename fails, the checks are skipped and the error path below runs.
            if (bakFile.renameTo(apkFile)) {
                info.setSavePath(apkFile.getAbsolutePath());
                final PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(
                        apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                // Requires the archive version to equal the advertised latest version and the
                // signature check to pass.
                if (pi != null && appInfo.getLatestVersion() == pi.versionCode
                        && hasInstalledSignature(apkFile.getAbsolutePath())) {
                    if (listener != null) {
                        listener.onStartInstall();
                    }
                    AppUtil.install(mContext, apkFile.getAbsolutePath());
                    return;
                }
            }
            if (listener != null) {
                listener.onError();
            }
            // Both names are deleted, so no partial or rejected package survives to the next
            // check.
            bakFile.delete();
            apkFile.delete();
        }
    }

    /**
     * 安装包与当前应用包名及签名一致
     */
    private boolean hasInstalledSignature(String apkPath) {
        final PackageManager manager = mContext.getPackageManager();
        // Reads the archive's package name and signatures without installing it.
        final PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Fails an unreadable archive, an archive without signatures, or an archive for a
        // different package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            final PackageInfo installed = manager.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the installed app and the
            // archive must list equal signatures in the same order.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    /**
     * 获取是否正在下载
     */
    public boolean getDownloading() {
        return mDownloading;
    }

}
