/*
 * Runs one download as a task on the manager's pool. The constructor looks in "<savePath>/file": a
 * file named by the title means the download is done, otherwise it resumes into
 * "<title>.downloading" from that file's length. start() queues the item, and run() starts
 * FileDownloader at the saved offset, then blocks its pool thread on mLock until completion,
 * error, pause or delete calls notify. Downloader callbacks update the shared DownloadInfo and
 * rename the partial file when it is done. mCancel tells run() to skip work once a pause or delete
 * has happened.
 */
package com.alsatia.download;

import android.support.annotation.NonNull;

import com.alsatia.net.retrofit.download.DownloadProgressListener;
import com.alsatia.net.retrofit.download.FileDownloader;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class DownloadThreadItem implements Runnable, Comparable<DownloadThreadItem> {

    private final String TAG = DownloadThreadItem.class.getSimpleName();
    private DownloadInfo mInfo;
    private DownloadListener mDownloadListener;
    private FileDownloader mDownloader;

    private static final int STATUS_WAIT = 1;
    private static final int STATUS_PRAPARE = 2;
    private static final int STATUS_START = 3;
    private static final int STATUS_PAUSE = 4;
    private static final int STATUS_ERROR = 5;
    private static final int STATUS_COMPLETE = 6;

    /**
     * Monitor that run() waits on while the download is in progress; each finishing or stopping
     * path notifies it to free the pool thread.
     */
    private Object mLock = new Object();
    /**
     * Bytes already on disk when this run was queued; the downloader counts from that offset, so
     * adding the two gives the file's size.
     */
    private long mStartPoint;

    /**
     * Set by pause, switchStatus and delete and cleared by start; run() checks it both before and
     * inside the lock.
     */
    private boolean mCancel = false;

    /**
     * A finished file makes the item Complete at 100 percent with no downloader, and onCompletion
     * fires from inside the constructor. Otherwise an existing partial of, say, 4096 bytes sets
     * the downloaded size, so the download resumes at offset 4096.
     */
    public DownloadThreadItem(@NonNull DownloadInfo info, @NonNull DownloadListener listener) {
        mInfo = info;
        mDownloadListener = listener;

        File dir = new File(DownloadManager.getInstance().getSavePath() + "/file");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File destination = new File(dir, info.getTitle());
        if (destination.exists() && destination.isFile()) {
            mInfo.setSavePath(destination.getAbsolutePath());
            mInfo.setProgress(100);
            mInfo.setDownloadedSize(destination.length());
            mInfo.setStatus(DownloadStatus.Complete);
            listener.onCompletion(mInfo);
        } else {
            destination = new File(dir, info.getTitle() + ".downloading");
            mInfo.setSavePath(destination.getAbsolutePath());
            if (destination.exists() && destination.isFile()) {
                mInfo.setDownloadedSize(destination.length());
            } else {
                // A failed create is only printed; the downloader is still built for that path.
                try {
                    destination.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mDownloader = new FileDownloader(mInfo.getUrl(), destination, mListener);
            mStartPoint = mInfo.getDownloadedSize();
        }
    }

    public DownloadInfo getDownloadInfo() {
        return mInfo;
    }

    public void start() {
        File destination = new File(DownloadManager.getInstance().getSavePath() + "/file", mInfo.getTitle());
        if (destination.exists() && destination.isFile()) {
            mInfo.setSavePath(destination.getAbsolutePath());
            mInfo.setStatus(DownloadStatus.Complete);
            mDownloadListener.onCompletion(mInfo);
        } else {
            mCancel = false;
            // An item built as complete has no downloader; once its file is gone it downloads
            // anew into "<title>.downloading", as the constructor sets up a new item.
            if (mDownloader == null) {
                File partial = new File(destination.getPath() + ".downloading");
                mInfo.setSavePath(partial.getAbsolutePath());
                mInfo.setDownloadedSize(partial.length());
                mDownloader = new FileDownloader(mInfo.getUrl(), partial, mListener);
            }
            // An item already running or waiting is not queued a second time.
            if (DownloadStatus.Start != mInfo.getStatus() && DownloadStatus.Wait != mInfo.getStatus()) {
                // Resets the base offset to what is saved now, so update() adds new bytes to the
                // size reached before this run.
                mStartPoint = mInfo.getDownloadedSize();
                mInfo.setStatus(DownloadStatus.Wait);
                mDownloadListener.onWait(mInfo);
                DownloadManager.getInstance().getExecutor().execute(this);
            }
        }
    }

    /**
     * mCancel is set first so a run() about to begin skips work. A queued item is removed so it
     * never runs, and notify frees a pool thread blocked in run().
     */
    public void pause() {
        mCancel = true;
        removeFromThreadQueue();
        if (mDownloader != null) {
            mDownloader.pause();
        }
        mInfo.setStatus(DownloadStatus.Stop);
        mDownloadListener.onStop(mInfo);

        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * The three stopping states act like pause but keep the given status, so resumeOnWiFi can find
     * these items later. Start goes through start(), and other values are ignored.
     */
    public void switchStatus(DownloadStatus status){

        switch (status) {
            case Stop:
            case PreparePause:
            case WaitPause:
                mCancel = true;
                removeFromThreadQueue();
                if (mDownloader != null) {
                    mDownloader.pause();
                }
                mInfo.setStatus(status);
                mDownloadListener.onStop(mInfo);

                synchronized (mLock) {
                    mLock.notify();
                }
                break;
            case Start:
                start();
                break;
        }
    }

    /**
     * The downloader is stopped and run() woken only when the status is Start. The file at the
     * current save path, partial or complete, is then deleted, and no listener is told.
     */
    public void delete() {
        mCancel = true;
        removeFromThreadQueue();
        if (mInfo.getStatus() == DownloadStatus.Start) {
            if (mDownloader != null) {
                mDownloader.pause();
            }
            synchronized (mLock) {
                mLock.notify();
            }
        }
        deleteFile(mInfo.getSavePath());
    }


    @Override
    public void run() {
        // An item cancelled after the pool had already taken it from the queue ends here without
        // starting.
        if (!mCancel) {
            LogUtil.d(TAG, mInfo.getTitle() + " download start");
            mInfo.setStatus(DownloadStatus.Start);
            mDownloadListener.onStart(mInfo);

            // download() is started while holding the lock, and wait() then releases it, so a
            // finish callback's notify comes after wait(). A pause whose notify came before the
            // lock was taken is seen in mCancel here, and nothing is started.
            synchronized (mLock) {
                if (!mCancel) {
                    mDownloader.download(mInfo.getDownloadedSize());
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtil.d(TAG, "success: " + mInfo.toString());
        } else {
            LogUtil.d(TAG, "canceled");
        }
    }

    /**
     * Only an item still waiting is in the queue; one already running is unaffected.
     */
    private void removeFromThreadQueue() {
        if (DownloadManager.getInstance().getExecutor().getQueue().contains(this)) {
            DownloadManager.getInstance().getExecutor().getQueue().remove(this);
        }
    }

    /**
     * Callbacks from FileDownloader, which update the shared DownloadInfo and report through the
     * manager's listener.
     */
    private DownloadProgressListener mListener = new DownloadProgressListener() {

        @Override
        public void onPreExecute(long contentLength) {
            // The total is set only while unknown (0): saved bytes plus the response length, so
            // 4096 saved and 6144 reported gives 10240.
            if (mInfo.getTotalSize() == 0) {
                LogUtil.e(TAG, mInfo.getTitle() + "  : getDownloadedSize: " + mInfo.getDownloadedSize());
                LogUtil.e(TAG, mInfo.getTitle() + "  : contentLength: " + contentLength);
                mInfo.setTotalSize(mInfo.getDownloadedSize() + contentLength);
            }
        }

        @Override
        public void update(long totalBytes, boolean done) {
            mInfo.setDownloadedSize(mStartPoint + totalBytes);
            // Multiplying before dividing keeps integer precision: with a start point of 4096,
            // 1024 new bytes and a total of 10240, the result is 5120 * 100 / 10240 = 50.
            int progress = (int) ((mStartPoint + totalBytes) * 100 / mInfo.getTotalSize());

            // Listeners hear only when the whole percent changes, not on every chunk.
            if (mInfo.getProgress() != progress) {
                mInfo.setProgress(progress);
                mDownloadListener.onProgress(mInfo, progress);
            }
            if (done) {
                // Stripping ".downloading" gives the final file name. After the rename, the notify
                // lets run() return and frees the pool thread.
                File destination = new File(mInfo.getSavePath().replace(".downloading", ""));
                File source = new File(mInfo.getSavePath());
                source.renameTo(destination);
                mInfo.setStatus(DownloadStatus.Complete);
                mInfo.setSavePath(destination.getAbsolutePath());
                mDownloadListener.onCompletion(mInfo);

                synchronized (mLock) {
                    mLock.notify();
                }
            }
        }

        @Override
        public void onError(String message) {
            // Marks the error, reports code 0 with the URL, and wakes run() so the pool thread is
            // not left waiting.
            mInfo.setStatus(DownloadStatus.Error);
            mDownloadListener.onError(mInfo, 0, message, mInfo.getUrl());

            synchronized (mLock) {
                mLock.notify();
            }
        }
    };

    /**
     * Missing paths and directories are left alone.
     */
    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists() && !f.isDirectory()) {
            f.delete();
        }
    }

    /**
     * A priority of 5 against 2 returns -1, so the item with 5 sorts ahead in the pool's priority
     * queue, and equal priorities compare as 0.
     */
    @Override
    public int compareTo(DownloadThreadItem o) {
        // highest priority at the front
        if (mInfo.getPriority() < o.getDownloadInfo().getPriority()) {
            return 1;
        } else if (mInfo.getPriority() > o.getDownloadInfo().getPriority()) {
            return -1;
        }
        return 0;
    }

}
