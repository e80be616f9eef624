/*
 * Puts one AliyunVideoDownloader behind an app-wide singleton, so callers drive video downloads
 * with DownloadInfo objects and never touch the vendor SDK. setDownloadConfig sets the storage
 * directory, the concurrency limit and the secret image file on the SDK manager, turns the enable
 * switch on and restores unfinished downloads. startDownload, stopDownload, the delete calls and
 * the listener calls are then forwarded to the downloader, with the DownloadInfo URL used as the
 * video id. Only startDownload checks the enable switch.
 */
package com.alsatia.mediaplayer.download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadListener;
import com.alsatia.mediaplayer.aliyunutil.Storage;
import com.alsatia.mediaplayer.download.aliyun.AliyunVideoDownloader;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 视频下载管理器
 * 封装视频下载的操作，使用者不需要关心具体视频服务商信息
 */

public class VideoDownloadManager {

    /**
     * Built on the first getInstance call and then kept for the life of the process.
     */
    private static VideoDownloadManager mInstance;
    private Context mContext;
    /**
     * Read only inside setDownloadConfig, so a change takes effect at the next call to that method
     * and not for the current configuration.
     */
    public static int MAX_DOWNLOADING_SIZE = 3; //最多同时下载
    private AliyunVideoDownloader mAliyunDownloader;
    /**
     * Only startDownload reads this switch; stop, delete, listener and startAllPreparedInfos calls
     * run whether it is on or off.
     */
    private boolean mDownloadEnabled = false;   // 下载开关，默认关闭

    private VideoDownloadManager(Context context){
        // Holds the application context so the singleton does not keep a reference to the caller's
        // Activity or other short-lived context.
        mContext = context.getApplicationContext();
        mAliyunDownloader = new AliyunVideoDownloader(context);      // 阿里云下载器
    }

    /**
     * Sends the new credentials to the downloader, which then resumes every SDK record in the
     * Prepare state; this does not check the enable switch.
     */
    public void startAllPreparedInfos(String akid, String akSecret, String securityToken) {
        mAliyunDownloader.startAllPreparedInfos(akid, akSecret, securityToken);
    }

    /**
     * 使用单例模式，全局唯一实例，必须在使用前调用
     * @param context
     * @return
     */
    public static VideoDownloadManager getInstance(Context context){
        // The context argument is used only when the instance is first created, and every later
        // call ignores it.
        if(mInstance == null){
            synchronized (VideoDownloadManager.class){
                if(mInstance==null){
                    mInstance = new VideoDownloadManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取下载开关状态
     * @return 下载开关状态
     */
    public boolean isDownloadEnabled() {
        return mDownloadEnabled;
    }

    /**
     * 设置下载开关状态
     * @param isEnabled 下载开关状态
     */
    public void setDownloadEnabled(boolean isEnabled) {
        mDownloadEnabled = isEnabled;
    }

    /**
     * 设置下载配置，并开启下载
     * @param rootPath 下载根目录
     */
    public void setDownloadConfig(String rootPath) {
        // Calling this turns downloads on even if setDownloadEnabled(false) was called earlier.
        mDownloadEnabled = true;
        // The paths are built by plain string joining, for example rootPath "/data/x" gives
        // "/data/x/video/" and a secret image path of "/data/x/video//encryptedApp.dat".
        String downloadPath = rootPath + "/video/";
        String secretImagePath = downloadPath + "/encryptedApp.dat";

        AliyunDownloadConfig downloadConfig = new AliyunDownloadConfig();
        downloadConfig.setDownloadDir(Storage.getVideoDir(mContext, downloadPath).toString()); //Sd卡保存路径
        //设置最大可下载个数
        downloadConfig.setMaxNums(MAX_DOWNLOADING_SIZE);
        //加密文件不存在时从 assets 中复制
        File enc = new File(secretImagePath);
        // The asset is copied only when the file is missing, so an existing file is kept across
        // repeated calls.
        if (!enc.exists())
            Storage.moveEncryptedToStorage(mContext.getAssets(), secretImagePath);
        downloadConfig.setSecretImagePath(secretImagePath);
        // The config goes to the SDK manager returned by getInstance(mContext), which is the same
        // call AliyunVideoDownloader uses to get its manager.
        AliyunDownloadManager.getInstance(mContext).setDownloadConfig(downloadConfig);

        // Runs after the config is applied. Each call appends the SDK's unfinished downloads to
        // the list again, without checking for entries that are already there.
        mAliyunDownloader.initDownloadList();
    }

    public void addDownloadInfoListener(DownloadListener downloadInfoListener) {
        mAliyunDownloader.addDownloadInfoListener(downloadInfoListener);
    }

    public void removeDownloadInfoListener(DownloadListener downloadInfoListener) {
        mAliyunDownloader.removeDownloadInfoListener(downloadInfoListener);
    }

    public void startDownload(@NonNull DownloadInfo downloadInfo, @NonNull String akid, @NonNull String akSecret, @NonNull String securityToken) {
        // The request is logged even when the switch is off.
        LogUtil.d(downloadInfo.toString());
        // When the switch is off the request is dropped and no listener is told; the DownloadInfo
        // URL is passed on as the vid.
        if (mDownloadEnabled)
            mAliyunDownloader.startDownload(downloadInfo.getUrl(), akid, akSecret, securityToken);
    }

    public void stopDownload(DownloadInfo downloadInfo) {
        // Only records already in the SDK's downloading set can be stopped. A request still
        // waiting to be prepared is not affected.
        mAliyunDownloader.stopDownload(downloadInfo.getUrl());
    }

    public void deleteDownloadInfo(DownloadInfo downloadInfo) {
        mAliyunDownloader.deleteDownloadInfo(downloadInfo);
    }

    public void deleteAll(List<DownloadInfo> downloadInfoList) {
        mAliyunDownloader.deleteAll(downloadInfoList);
    }

    public List<DownloadInfo> getDownloadList() {
        // Returns the downloader's live list object, not a copy.
        return mAliyunDownloader.getDownloadList();
    }
}
