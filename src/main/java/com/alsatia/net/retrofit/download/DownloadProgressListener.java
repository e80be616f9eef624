/*
 * Callback contract for downloads; onError receives the exception's message.
 */
package com.alsatia.net.retrofit.download;

public interface DownloadProgressListener {
    void onPreExecute(long contentLength);
    void update(long totalBytes, boolean done);
    void onError(String message);
}
