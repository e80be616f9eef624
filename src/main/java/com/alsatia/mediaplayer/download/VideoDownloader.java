/*
 * Declares what a video download backend offers, keyed by a URL string that serves as the video
 * id, with akid, akSecret and securityToken passed when starting or resuming.
 * AliyunVideoDownloader implements it and VideoDownloadManager forwards its calls to that
 * implementation.
 */
package com.alsatia.mediaplayer.download;

import android.support.annotation.NonNull;

import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadListener;

import java.util.List;

/**
 * 视频下载器
 */
public interface VideoDownloader {

    void startDownload(@NonNull String url, @NonNull String akid, @NonNull String akSecret, @NonNull String securityToken);
    void stopDownload(String url);
    void deleteDownloadInfo(DownloadInfo downloadInfo);
    void addDownloadInfoListener(DownloadListener listener);
    void removeDownloadInfoListener(DownloadListener listener);
    List<DownloadInfo> getDownloadList();
    void startAllPreparedInfos(String akid, String akSecret, String securityToken);

    void deleteAll(List<DownloadInfo> downloadInfoList);

}
