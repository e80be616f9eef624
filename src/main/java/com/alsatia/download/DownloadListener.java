/*
 * Callbacks a download reports through as its DownloadInfo waits, starts, progresses, stops,
 * completes or fails.
 */
package com.alsatia.download;

public interface DownloadListener {

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info, int progress);

    void onStop(DownloadInfo info);

    void onCompletion(DownloadInfo info);

    void onError(DownloadInfo info, int code, String msg, String requestId);

    void onWait(DownloadInfo info);
}
