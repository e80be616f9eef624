/*
 * Keeps one shared registry of download items, each wrapping a DownloadInfo, and runs them on a
 * fixed-size thread pool whose backlog is a PriorityBlockingQueue, so waiting items are taken in
 * the order set by DownloadThreadItem.compareTo. Callers add, start, pause, delete and list
 * downloads, and every lookup finds an item with DownloadInfo.isSame rather than by reference.
 * Items report through one internal listener that reposts each event onto the main thread and
 * hands it to all registered listeners. setDownloadConfig belongs before the first item is
 * created, because item constructors read the save path, and with no config set that path is built
 * from the string "null".
 */
package com.alsatia.download;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.alsatia.AlsatiaSDK;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static DownloadManager mInstance;
    /**
     * A copy-on-write list lets listeners be added or removed while an event loop on the main
     * thread iterates, since each loop walks a snapshot.
     */
    private List<DownloadListener> mDownloadListenerList = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one item per download as judged by isSame; addDownloadInfo and
     * addAndStartDownloadInfo check for a match before adding.
     */
    private List<DownloadThreadItem> mDownloadThreads;
    private ThreadPoolExecutor mThreadPoolExecutor;
    private String mSavePath;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Serves as the pool's work queue; only DownloadThreadItems are submitted, and their compareTo
     * orders them, so a higher priority waits nearer the front.
     */
    private PriorityBlockingQueue mQueue = new PriorityBlockingQueue();

    /**
     * Creates the single instance lazily, checking again inside the class lock so two threads
     * racing on first use still build only one.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Given to every item; item callbacks can arrive from pool or downloader threads, so each one
     * posts to the main looper and registered listeners always run on the main thread.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onStart(final DownloadInfo info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onStart(info);
                    }
                }
            });
        }

        @Override
        public void onProgress(final DownloadInfo info, final int progress) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onProgress(info, progress);
                    }
                    LogUtil.d(TAG, info.getTitle() + "  : progress: " + progress);
                }
            });
        }

        @Override
        public void onStop(final DownloadInfo info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onStop(info);
                    }
                }
            });
        }

        @Override
        public void onCompletion(final DownloadInfo info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onCompletion(info);
                    }
                }
            });
        }

        // DownloadThreadItem fills this with code 0 and passes the download URL in the request id
        // slot.
        @Override
        public void onError(final DownloadInfo info, final int code, final String msg, final String reuqestId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onError(info, code, msg, reuqestId);
                    }
                }
            });
        }

        @Override
        public void onWait(final DownloadInfo info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onWait(info);
                    }
                }
            });
        }
    };

    private DownloadManager() {
        mDownloadThreads = new ArrayList<>();
    }

    /**
     * A size of 0 selects MAX_CONCURRENCY_DOWNLOAD_SIZE_DEFAULT, while for example 3 allows three
     * downloads at once. Equal core and maximum sizes plus an unbounded queue mean extra tasks
     * wait instead of adding threads. A later call replaces the executor but reuses the same
     * queue.
     */
    public void setDownloadConfig(String path, int concurrencyDownloadSize) {
        mSavePath = path;
        int size = concurrencyDownloadSize == 0 ? AlsatiaSDK.MAX_CONCURRENCY_DOWNLOAD_SIZE_DEFAULT : concurrencyDownloadSize;
        mThreadPoolExecutor = new ThreadPoolExecutor(size, size, 1, TimeUnit.MINUTES, mQueue);
    }

    public String getSavePath() {
        return mSavePath;
    }

    /**
     * Builds a default-sized pool on first use when setDownloadConfig has not run.
     */
    public ThreadPoolExecutor getExecutor() {
        if (mThreadPoolExecutor == null) {
            mThreadPoolExecutor = new ThreadPoolExecutor(AlsatiaSDK.MAX_CONCURRENCY_DOWNLOAD_SIZE_DEFAULT,
                    AlsatiaSDK.MAX_CONCURRENCY_DOWNLOAD_SIZE_DEFAULT, 1, TimeUnit.MINUTES, mQueue);
        }
        return mThreadPoolExecutor;
    }

    /**
     * Drops every registered listener and keeps only this one.
     */
    public void setDownloadListener(@NonNull DownloadListener listener) {
        mDownloadListenerList.clear();
        mDownloadListenerList.add(listener);
    }

    public void addDownloadListener(@NonNull DownloadListener listener) {
        mDownloadListenerList.add(listener);
    }

    public void removeDownloadListener(@NonNull DownloadListener listener) {
        mDownloadListenerList.remove(listener);
    }

    public void addDownloadInfos(List<DownloadInfo> list) {
        for (DownloadInfo info : list) {
            addDownloadInfo(info);
        }
    }

    /**
     * A duplicate is ignored. A new item is only registered, not queued, though its constructor
     * fires onCompletion at once if the finished file already exists.
     */
    public void addDownloadInfo(DownloadInfo info) {
        for (DownloadThreadItem item : mDownloadThreads) {
            if (item.getDownloadInfo().isSame(info)) {
                return;
            }
        }

        DownloadThreadItem item = new DownloadThreadItem(info, mDownloadListener);
        mDownloadThreads.add(item);
    }

    /**
     * An item already present is restarted rather than replaced; otherwise a new one is registered
     * and queued.
     */
    public void addAndStartDownloadInfo(DownloadInfo info) {
        for (DownloadThreadItem item : mDownloadThreads) {
            if (item.getDownloadInfo().isSame(info)) {
                item.start();
                return;
            }
        }

        DownloadThreadItem item = new DownloadThreadItem(info, mDownloadListener);
        mDownloadThreads.add(item);
        item.start();
    }

    public void stopDownload(List<DownloadInfo> list) {
        for (DownloadInfo info : list) {
            stopDownload(info);
        }
    }

    /**
     * The loop does not stop at the first match, so every matching item is paused and set to Stop.
     */
    public void stopDownload(DownloadInfo info) {
        for (DownloadThreadItem item : mDownloadThreads) {
            if (item.getDownloadInfo().isSame(info)) {
                item.pause();
            }
        }
    }


    public void start(List<DownloadInfo> list) {
        for (DownloadInfo info : list) {
            start(info);
        }
    }

    /**
     * Only registered items are started, so an unknown info is ignored. The log call also creates
     * the executor if needed.
     */
    public void start(DownloadInfo info) {
        LogUtil.d(TAG, "ThreadPoolExecutor.getActiveCount(): " + getExecutor().getActiveCount());

        for (DownloadThreadItem item : mDownloadThreads) {
            if (item.getDownloadInfo().isSame(info)) {
                item.start();
                break;
            }
        }
    }


    /**
     * Matching items are stopped, dropped through the iterator so the list can be changed while
     * looping, and have their files deleted. When nothing matched, the file at the info's own save
     * path is still removed.
     */
    public void deleteDownloadInfo(DownloadInfo info) {
        boolean isDeleted = false;
        Iterator<DownloadThreadItem> iter = mDownloadThreads.iterator();
        while (iter.hasNext()) {
            DownloadThreadItem item = iter.next();
            if (item.getDownloadInfo().isSame(info)) {
                item.delete();
                iter.remove();
                isDeleted = true;
            }
        }

        if (!isDeleted) {
            DownloadThreadItem.deleteFile(info.getSavePath());
        }
    }


    /**
     * Video entries are skipped and keep their files.
     */
    public void deleteAll(List<DownloadInfo> list) {
        for (DownloadInfo info : list) {
            if (!info.isVideo()) {
                deleteDownloadInfo(info);
            }
        }
    }

    /**
     * Waiting items are moved to WaitPause and pulled from the queue first, so threads freed by
     * pausing running items find none of them left to start. Passing false does nothing.
     */
    public void pauseOnMobileNetwork(boolean pause){
        if(pause){
            for(DownloadThreadItem item : mDownloadThreads){
                if(item.getDownloadInfo().getStatus() == DownloadStatus.Wait){
                    item.switchStatus(DownloadStatus.WaitPause);
                }
            }

            for(DownloadThreadItem item : mDownloadThreads){
                if(item.getDownloadInfo().getStatus() == DownloadStatus.Start){
                    item.switchStatus(DownloadStatus.PreparePause);
                }
            }
        }
    }

    /**
     * Items paused mid-download are requeued before those paused while waiting. Each goes through
     * start(), which sets Wait and submits it again.
     */
    public void resumeOnWiFi(boolean resume){
        if(resume){
            for(DownloadThreadItem item : mDownloadThreads){
                if(item.getDownloadInfo().getStatus() == DownloadStatus.PreparePause){
                    item.switchStatus(DownloadStatus.Start);
                }
            }

            for(DownloadThreadItem item : mDownloadThreads){
                if(item.getDownloadInfo().getStatus() == DownloadStatus.WaitPause){
                    item.switchStatus(DownloadStatus.Start);
                }
            }
        }
    }

    /**
     * Returns false for null. Otherwise it checks the current save path, which is the
     * ".downloading" partial until the download completes.
     */
    public boolean isDownloadFileExist(DownloadInfo info) {
        return info != null &&new File(info.getSavePath()).isFile();
    }

    /**
     * The list is new on each call but holds the same DownloadInfo objects, so later updates by
     * running items show through it.
     */
    public List<DownloadInfo> getDownloadList(){
        List<DownloadInfo> list = new ArrayList<>();
        for(DownloadThreadItem item : mDownloadThreads){
            list.add(item.getDownloadInfo());
        }

        return list;
    }
}
