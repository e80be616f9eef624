/*
 * Runs one file download as a task on DiskCacheManager's executor and keeps its DownloadInfo's
 * status, sizes, progress and save path current. start queues the task; run marks it Start, begins
 * the download, then blocks its pool thread on mLock until completion, onError, pause,
 * switchStatus or delete calls notify. Progress from DownloadHttpClient arrives through mListener,
 * which counts from mStartPoint bytes, renames the finished file and reports to the CacheListener.
 * The completion, error, pause, stop and delete paths all end in onThreadFinish, and compareTo
 * puts higher priority first.
 */
package com.alsatia.cache;

import android.support.annotation.NonNull;

import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadStatus;
import com.alsatia.net.retrofit.download.CacheFileDownloader;
import com.alsatia.net.retrofit.download.DownloadHttpClient;
import com.alsatia.net.retrofit.download.DownloadProgressListener;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 缓存文件下载任务
 *
 */

public class CacheThreadItem implements Runnable, Comparable<CacheThreadItem> {
    private final String TAG = CacheThreadItem.class.getSimpleName();

    private static final int STATUS_WAIT = 0x001;
    private static final int STATUS_PRAPARE = 0x002;
    private static final int STATUS_START = 0x003;
    private static final int STATUS_PAUSE = 0x004;
    private static final int STATUS_ERROR = 0x005;
    private static final int STATUS_COMPLETE = 0x006;

    private DownloadInfo mInfo;
    /**
     * volatile so that a listener set by setCacheListener is seen by whichever thread runs the
     * callbacks.
     */
    private volatile CacheListener mCacheListener;
    private CacheFileDownloader mDownloader;

    private OnCacheThreadFinishListener mOnCacheThreadFinishListener;

    public CacheThreadItem(@NonNull DownloadInfo info, CacheListener listener) {
        mInfo = info;
        mCacheListener = listener;
        File destinationFile = new File(info.getSavePath());

        // Creates an empty file when nothing exists at the save path. A failure is only printed,
        // and the task still uses that path.
        if(!destinationFile.exists() || destinationFile.isDirectory()) {
            try {
                destinationFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mDownloader = new CacheFileDownloader(mInfo.getUrl(), destinationFile, mListener);
        // mStartPoint holds the bytes already saved, so update can add each request's own byte
        // count to it.
        mStartPoint = mInfo.getDownloadedSize();
    }

    public DownloadInfo getDownloadInfo() {
        return mInfo;
    }

    public void setCacheListener(CacheListener listener) {
        mCacheListener = listener;
    }

    public boolean isDownloading(){
        // Start status alone is not enough: the file at the save path must also still exist.
        return DownloadStatus.Start == mInfo.getStatus() && isFileExist();
    }

    public boolean isPrepared(){
        // Wait counts as prepared because the task is queued but not yet taken by a pool thread.
        return DownloadStatus.Start == mInfo.getStatus() || DownloadStatus.Wait == mInfo.getStatus();
    }

    public boolean isFileExist(){
        return new File(mInfo.getSavePath()).exists();
    }

    public void start() {
        // Clears mCancel first so run goes ahead, and sets the status to Wait until a pool thread
        // runs it. mStartPoint is re-read because the saved size may have grown since
        // construction.
        mCancel = false;
        mStartPoint = mInfo.getDownloadedSize();
        mInfo.setStatus(DownloadStatus.Wait);
        DownloadHttpClient.getInstance().addDownloadProgressListener(mInfo.getUrl(), mListener);
        DiskCacheManager.getInstance(null).getExecutor().execute(this);
    }

    public void pause(){
        // mCancel is set before dequeuing, so a task a pool thread picks up anyway returns from
        // run without downloading. The notify releases run if it is waiting.
        mCancel = true;
        removeFromThreadQueue();
        if (mDownloader != null){
            mDownloader.pause();
        }
        mInfo.setStatus(DownloadStatus.Stop);
        if (mCacheListener != null){
            mCacheListener.onStop(mInfo.getUrl());
        }
        synchronized (mLock) {
            mLock.notify();
        }
        onThreadFinish();
    }

    /**
     * Start queues the task again. Stop, PreparePause and WaitPause end it as pause does but
     * record the given status. Any other status is ignored.
     */
    public void switchStatus(DownloadStatus status) {
        switch (status){
            case Start:
                start();
                break;
            case Stop:
            case PreparePause:
            case WaitPause:
                mCancel = true;
                removeFromThreadQueue();
                if (mDownloader != null){
                    mDownloader.pause();
                }
                mInfo.setStatus(status);
                if (mCacheListener != null){
                    mCacheListener.onStop(mInfo.getUrl());
                }
                synchronized (mLock) {
                    mLock.notify();
                }
                onThreadFinish();
                break;
            default:
                break;
        }
    }

    public void delete(){
        mCancel = true;
        removeFromThreadQueue();
        // Only a running download is paused and its thread woken; a waiting one is just taken off
        // the queue before the file is deleted.
        if (mInfo.getStatus() == DownloadStatus.Start){
            if (mDownloader != null){
                mDownloader.pause();
            }
            synchronized (mLock) {
                mLock.notify();
            }
        }
        deleteFile(mInfo.getSavePath());
        onThreadFinish();
    }

    private long mStartPoint;
    private Object mLock = new Object();
    private boolean mCancel = false;

    @Override
    public void run() {
            // A task paused or deleted after it was queued but run anyway returns here without
            // downloading.
            if (!mCancel) {
                LogUtil.d(TAG, "download start: " + mInfo.getSavePath());
                mInfo.setStatus(DownloadStatus.Start);
                if (mCacheListener != null){
                    mCacheListener.onStartDownload(mInfo.getUrl());
                }
                synchronized (mLock) {
                    // Passes the downloaded size to the downloader, then holds this pool thread in
                    // wait until a notify. Each running download therefore keeps one executor
                    // thread busy.
                    mDownloader.download(mInfo.getDownloadedSize());
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    private void removeFromThreadQueue(){
        // Taking the task off the queue stops a not-yet-started task from running; a task already
        // running is not in the queue.
        if (DiskCacheManager.getInstance(null).getExecutor().getQueue().contains(this)){
            DiskCacheManager.getInstance(null).getExecutor().getQueue().remove(this);
        }
    }

    /**
     * Does nothing for a missing path or a directory, and ignores the result of delete.
     */
    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists() && !f.isDirectory()) {
            f.delete();
        }
    }

    private DownloadProgressListener mListener = new DownloadProgressListener() {
        @Override
        public void onPreExecute(long contentLength) {
            // The total is set only while it is 0, from the bytes already saved plus this
            // response's length, e.g. 400 + 600 = 1000; later resumes keep it.
            if (mInfo.getTotalSize() == 0) {
                mInfo.setTotalSize(mInfo.getDownloadedSize() + contentLength);
            }
        }

        @Override
        public void update(long totalBytes, boolean done) {
            // totalBytes counts this request only, so the saved size is mStartPoint plus
            // totalBytes.
            mInfo.setDownloadedSize(mStartPoint + totalBytes);
            // Percent of the full file, e.g. (400 + 300) * 100 / 1000 = 70; long math avoids
            // overflow before the cast. An empty file counts as 100.
            int progress = mInfo.getTotalSize() == 0 ? 100 : (int) ((mStartPoint + totalBytes) * 100 / mInfo.getTotalSize());

            mInfo.setProgress(progress);
            if (mCacheListener != null){
                mCacheListener.progress(mInfo.getUrl(), progress);
            }
            if (done) {
                mInfo.setStatus(DownloadStatus.Complete);
                File file = new File(mInfo.getSavePath());
                // Removes ".bak" from the file's name once complete; if the rename fails, the old
                // path is reported as it is.
                File des = new File(file.getParentFile(), file.getName().replace(".bak", ""));
                if (file.renameTo(des)) {
                    mInfo.setSavePath(des.getAbsolutePath());
                }
                if (mCacheListener != null){
                    mCacheListener.onSuccess(mInfo.getUrl(), mInfo.getSavePath());
                }
                // Releases run's wait so the pool thread is freed after completion.
                synchronized (mLock) {
                    mLock.notify();
                }
                onThreadFinish();
            }
        }

        @Override
        public void onError(String message) {
            // Records the error and wakes run's wait, so the failed task gives back its pool
            // thread.
            mInfo.setStatus(DownloadStatus.Error);
            if (mCacheListener != null){
                mCacheListener.onError(mInfo.getUrl());
            }
            synchronized (mLock) {
                mLock.notify();
            }
            onThreadFinish();
        }
    };

    @Override
    public int compareTo(CacheThreadItem o) {
        // Reversed comparison: a higher priority sorts first, e.g. priority 5 against 2 returns
        // -1.
        if (mInfo.getPriority() < o.getDownloadInfo().getPriority()) {
            return 1;
        } else if (mInfo.getPriority() > o.getDownloadInfo().getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

    private void onThreadFinish(){
        // Tells the owner the task has ended, whether by completion, error, pause, a stop status
        // or delete.
        if (mOnCacheThreadFinishListener != null){
            mOnCacheThreadFinishListener.onFinish();
        }
        // Unregisters progress for this URL whatever way the task ended, unless a listener
        // callback has already started it again; start() registers it again.
        if (!isPrepared()) {
            DownloadHttpClient.getInstance().removeDownloadProgressListener(mInfo.getUrl());
        }
    }

    public interface OnCacheThreadFinishListener{
        void onFinish();
    }

    public void setOnCacheThreadFinishListener(OnCacheThreadFinishListener listener){
        mOnCacheThreadFinishListener = listener;
    }
}
