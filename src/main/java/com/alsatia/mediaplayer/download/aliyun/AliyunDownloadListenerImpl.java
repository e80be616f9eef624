/*
 * Implements every SDK download callback with an empty body and holds an optional
 * DownloadListener, so a subclass overrides only the events it needs and reads the wrapped
 * listener through getDownloadInfoListener.
 */
package com.alsatia.mediaplayer.download.aliyun;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.alsatia.download.DownloadListener;

import java.util.List;

public class AliyunDownloadListenerImpl implements AliyunDownloadInfoListener {

    /**
     * Null when the object is built with the no-argument constructor or after removeListener runs;
     * the subclasses that forward events check for null first.
     */
    private DownloadListener listener;

    public AliyunDownloadListenerImpl() {
    }

    public AliyunDownloadListenerImpl(DownloadListener listener) {

        this.listener = listener;
    }

    /**
     * After this, a wrapper that still receives an SDK event finds a null listener and forwards
     * nothing.
     */
    public void removeListener() {
        this.listener = null;
    }

    public DownloadListener getDownloadInfoListener() {
        return listener;
    }

    /**
     * All callback bodies in this class are empty, so any event a subclass does not override is
     * dropped.
     */
    @Override
    public void onPrepared(List<AliyunDownloadMediaInfo> list) {

    }

    @Override
    public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {

    }

    @Override
    public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int code, String msg, String requestId) {

    }

    @Override
    public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int index) {

    }
}
