/*
 * Keeps files downloaded from URLs in a cache folder, each named by the MD5 hex of its URL with
 * the query removed, and starts a download when a requested file is not on disk yet. loadFile
 * checks the disk first. On a miss it calls downloadFile, which reuses the CacheThreadItem already
 * tracked for that URL or builds a new one that saves to "<name>.bak". Downloads go through a pool
 * with one worker whose queue is a PriorityBlockingQueue. The list of tracked items is shared by
 * every method, and the two methods that change it for a request are synchronized on the instance.
 */
package com.alsatia.cache;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alsatia.AlsatiaSDK;
import com.alsatia.UninitializedException;
import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadStatus;
import com.alsatia.utils.StringUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Instances come from getInstance, so all callers share the same cache folder, tracked items and
 * worker pool.
 */
public class DiskCacheManager implements CacheThreadItem.OnCacheThreadFinishListener {
    /**
     * Set once by the first getInstance call and never reset, so the context passed to any later
     * call is ignored.
     */
    private static DiskCacheManager mInstance = null;
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Holds one item per URL being handled. Because it is a CopyOnWriteArrayList, its iterators
     * walk a snapshot, so findByUrl and stopFirstDownloaingThread can remove entries while looping
     * without a ConcurrentModificationException.
     */
    private List<CacheThreadItem> mCacheThreads;
    /**
     * No comparator is given, so anything put in this queue is ordered by its own compareTo and
     * must be Comparable.
     */
    private PriorityBlockingQueue mQueue = new PriorityBlockingQueue<>();

    private Context mContext;
    private String mCacheDir;
    private final int MAX_CACHE_SIZE = 1;

    /**
     * With a null context the app context comes from AlsatiaSDK, so AlsatiaSDK.init must run
     * before the first getInstance(null).
     */
    private DiskCacheManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            try {
                mContext = AlsatiaSDK.getApplicationContext();
            } catch (UninitializedException e) {
                e.printStackTrace();
            }
        }

        // External cache storage is used only while it is mounted; otherwise the internal cache
        // dir is used. Both get a "/file" subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mCacheDir = mContext.getExternalCacheDir().getAbsolutePath() + "/file";
        } else {
            mCacheDir = mContext.getCacheDir().getAbsolutePath() + "/file";
        }

        File file = new File(mCacheDir);
        // Creates the folder up front so later files written into mCacheDir have a parent
        // directory.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // Core and maximum size are both 1, so at most one download runs at a time. This is why
        // downloadFile reads an active count of exactly 0 or 1.
        mThreadPoolExecutor = new ThreadPoolExecutor(1, 1,
                30, TimeUnit.SECONDS,
                mQueue, new ThreadPoolExecutor.CallerRunsPolicy());
        mCacheThreads = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked creation under the class lock, so only the first caller's context is used.
     */
    public static DiskCacheManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DiskCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new DiskCacheManager(context);
                }
            }
        }
        return mInstance;
    }

    public boolean isFileCached(String url) {
        // Checks only the final name; a partial "<name>.bak" file does not count as cached.
        File file = new File(mCacheDir, getName(url));
        if (file != null && file.isFile()) {
            return true;
        }
        return false;
    }
    /**
     * 获取本地文件，不存在时开始下载
     * @return 文件存在 返回file，否则返回null
     */
    public File loadFile(@NonNull String url, CacheListener listener) {
        // The default priority is one more than the number of tracked items, so later requests
        // rank higher. For example, with 3 items tracked the priority is 4, which outranks an item
        // queued at 3 when the list held 2.
        int priorty = mCacheThreads.size() + 1;
        return loadFile(url, listener, priorty);
    }

    /**
     * Holds the same instance lock as downloadFile, so the disk check and the scheduling act as
     * one step against other loadFile calls. A non-URL returns null and never calls the listener.
     * A cached file calls onSuccess on the caller's thread before returning.
     */
    public synchronized File loadFile(@NonNull String url, CacheListener listener, int priorty) {
        if (!StringUtil.isUrl(url)) {
            return null;
        }
        File file = new File(mCacheDir, getName(url));
        if (file.exists() && file.isFile()){
            if (listener != null) {
                listener.onSuccess(url, file.getAbsolutePath());
            }
            return file;
        }
        try {
            // Any exception from scheduling is printed, and the method still returns null.
            downloadFile(url, priorty, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Clears only the waiting tasks, and forgets them so they can be queued again; a running
     * download keeps going. Every URL in the list is queued at priority 0.
     */
    public void loadFileList(List<String> files) {
        List<Runnable> cleared = new ArrayList<>();
        // drainTo moves only tasks that have not started out of the pool's queue. The same objects
        // are then removed from mCacheThreads, so findByUrl no longer returns them and loadFile
        // builds fresh items.
        mThreadPoolExecutor.getQueue().drainTo(cleared);
        mCacheThreads.removeAll(cleared);
        for (String url: files) {
            // Priority 0 is below every default priority from the two-argument loadFile, so an
            // item still tracked is re-queued by this call only if it failed.
            loadFile(url, null, 0);
        }
    }

    public ThreadPoolExecutor getExecutor() {
        // Builds a pool like the constructor's over the same mQueue if none exists.
        if (mThreadPoolExecutor == null) {
            mThreadPoolExecutor = new ThreadPoolExecutor(1, 1,
                    30, TimeUnit.SECONDS,
                    mQueue, new ThreadPoolExecutor.CallerRunsPolicy());
        }
        return mThreadPoolExecutor;
    }

    /**
     * A known URL is re-queued only if it has not started and the new priority is strictly higher,
     * or if its download failed. A repeat request's listener takes the place of the earlier one.
     * If a download is active, one lower-priority running item is paused to make room.
     */
    private synchronized void downloadFile(String url, int priorty, CacheListener listener) {
        // Read before anything is re-queued, so it reflects whether the single worker was busy
        // when the call arrived.
        int downloadingThreadSize = mThreadPoolExecutor.getActiveCount();

        // findByUrl also discards an item whose file check fails, so that URL goes down the
        // new-download branch.
        CacheThreadItem cacheThreadItem = findByUrl(url);
        if (cacheThreadItem != null) {
            if (listener != null) {
                cacheThreadItem.setCacheListener(listener);
            }
            // 未到执行点 且 优先级高于当前任务; a failed download starts again at any priority
            if (!cacheThreadItem.isPrepared() && (priorty > cacheThreadItem.getDownloadInfo().getPriority()
                    || cacheThreadItem.getDownloadInfo().getStatus() == DownloadStatus.Error)) {
                // A PriorityBlockingQueue places an element only when it is inserted, so the item
                // is taken out before its priority changes and start is called again.
                if (mThreadPoolExecutor.getQueue().contains(cacheThreadItem)) {
                    mThreadPoolExecutor.getQueue().remove(cacheThreadItem);
                }
                cacheThreadItem.getDownloadInfo().setPriority(priorty);
                cacheThreadItem.start();

                // A count of 1 means the one worker is busy, so a running item with a lower
                // priority is paused to make room.
                if (downloadingThreadSize == 1) {
                    stopFirstDownloaingThread(priorty);
                }
            }
        } else {
            final DownloadInfo downloadInfo = new DownloadInfo(false);
            downloadInfo.setUrl(url);
            downloadInfo.setTitle(getName(url));
            downloadInfo.setPriority(priorty);
            // Removes any partial file left at this save path by an earlier attempt.
            File file = new File(mCacheDir, downloadInfo.getTitle() + ".bak");
            if (file.exists()) {
                file.delete();
            }
            downloadInfo.setSavePath(mCacheDir + "/" + downloadInfo.getTitle() + ".bak");

            CacheThreadItem thread = new CacheThreadItem(downloadInfo, listener);
            // Tracked before start so that later requests for the same URL find this item instead
            // of creating a second one.
            mCacheThreads.add(thread);

            thread.setOnCacheThreadFinishListener(this);
            thread.start();
        }
    }

    @Override
    public void onFinish() {
    }

    public void stopAll() {
        // Pauses every tracked item and then forgets them all, so the next loadFile for any of
        // those URLs creates a new item.
        Iterator iterator = mCacheThreads.iterator();
        while (iterator.hasNext()) {
            CacheThreadItem item = (CacheThreadItem) iterator.next();
            item.pause();
        }
        mCacheThreads.clear();
    }

    /**
     * Pauses at most one item: the first in list order that is downloading and has a lower
     * priority. For example, a running item at priority 2 is paused when a request at priority 5
     * arrives. The item is removed from tracking, so a later request creates it anew.
     */
    private void stopFirstDownloaingThread(int priorty) {
        Iterator iterator = mCacheThreads.iterator();
        while (iterator.hasNext()) {
            CacheThreadItem item = (CacheThreadItem) iterator.next();
            if (item.getDownloadInfo().getPriority() < priorty && item.isDownloading()) {
                mCacheThreads.remove(item);
                item.pause();
                break;
            }
        }
    }

    private CacheThreadItem findByUrl(String url) {
        Iterator iterator = mCacheThreads.iterator();
        while (iterator.hasNext()) {
            CacheThreadItem item = (CacheThreadItem) iterator.next();
            // Matches on the full URL including its query, while getName drops the query. So
            // "a?x=1" and "a?x=2" are separate items that save to the same file name.
            if (item.getDownloadInfo().getUrl().equals(url)) {
                // An item whose isFileExist is false is dropped, and null is returned so that the
                // caller starts a new download.
                if (!item.isFileExist()) {
                    mCacheThreads.remove(item);
                    return null;
                }
                return item;
            }
        }

        return null;
    }

    public long getCacheFilesSize() {
        // Total byte length of all files under the cache folder, counted recursively.
        return getFolderSize(new File(mCacheDir));
    }

    public void clearCacheFiles() {
        // Tracking is cleared first. deleteFiles then removes the folder itself, so it is created
        // again afterwards.
        stopAll();
        deleteFiles(new File(mCacheDir));
        File file = new File(mCacheDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Adds file lengths depth-first. If listFiles returns null because the path is not a directory
     * or cannot be read, the exception is caught and the bytes summed so far at that level are
     * returned.
     */
    public static long getFolderSize(File file) {

        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Deletes children depth-first and stops at the first child that fails, returning false.
     * Otherwise it returns the result of deleting dir itself.
     */
    private static boolean deleteFiles(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFiles(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private String getName(String url) {
        String urlWithoutQuery;
        // Only the part before the first '?' is hashed, so URLs that differ only in their query
        // share one cache file.
        if (url.contains("?")) {
             urlWithoutQuery = url.substring(0, url.indexOf("?"));
        } else {
            urlWithoutQuery = url;
        }

        byte[] secretBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            md.update(urlWithoutQuery.getBytes());
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // Lowercase hex of the digest, read as a positive number. Leading zero bytes are dropped,
        // so a digest that starts with 0x0f gives a 31-character name instead of 32.
        return new BigInteger(1, secretBytes).toString(16);
    }
}
