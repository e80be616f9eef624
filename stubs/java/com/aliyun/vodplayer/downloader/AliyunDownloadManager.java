// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunDownloadManager: prepares one media item per vid and "downloads" it on the main Looper
// (Handler posts), writing a file of fixed size into the configured folder.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunVidSts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliyunDownloadManager {

    /** Every prepared media item is a file of this many bytes, lasting this long (ms). */
    private static final long MEDIA_SIZE = 100 * 1024;
    private static final long MEDIA_DURATION_MS = 60000;
    /** A running download gains this many percent at each step. */
    private static final int PROGRESS_STEP = 10;
    private static final long STEP_INTERVAL_MS = 100;

    private static AliyunDownloadManager sInstance;

    private String mSaveDir;
    private int mMaxNums = 3;
    private final List<AliyunDownloadInfoListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<AliyunDownloadMediaInfo> mMedias = new CopyOnWriteArrayList<>();
    private final Map<AliyunDownloadMediaInfo, Step> mRunning =
            Collections.synchronizedMap(new IdentityHashMap<AliyunDownloadMediaInfo, Step>());

    private AliyunDownloadManager() {
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliyunDownloadManager();
        }
        return sInstance;
    }

    /**
     * Ignored here; the SDK calls it back for fresh STS credentials.
     */
    public void setRefreshStsCallback(AliyunRefreshStsCallback callback) {
    }

    /** Creates the download folder; at least one download runs at once. */
    public void setDownloadConfig(AliyunDownloadConfig config) {
        if (config == null) {
            return;
        }
        mSaveDir = config.getDownloadDir();
        if (mSaveDir != null) {
            new File(mSaveDir).mkdirs();
        }
        mMaxNums = Math.max(1, config.getMaxNums());
    }

    public String getSaveDir() {
        return mSaveDir;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Posts onPrepared with one item in status Prepare, its savePath being "vid.mp4" in the
     * download folder. An empty vid reports onError ALIVC_ERR_DOWNLOAD_INVALID_INPUTFILE, no
     * download folder ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.
     */
    public void prepareDownloadMedia(AliyunVidSts vidSts) {
        String vid = vidSts == null || vidSts.getVid() == null ? "" : vidSts.getVid();
        if (vid.trim().isEmpty()) {
            postError(new AliyunDownloadMediaInfo(vid, vid, null, 0, 0),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_INPUTFILE, "Invalid input file: the vid is empty");
            return;
        }
        if (mSaveDir == null) {
            postError(new AliyunDownloadMediaInfo(vid, vid, null, 0, 0),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH, "Invalid save path: no download folder is set");
            return;
        }
        // The SDK asks the server for the vid's media info; here no request is made.
        String fileName = vid.replaceAll("[^A-Za-z0-9._-]", "_") + ".mp4";
        final AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo(vid, vid,
                new File(mSaveDir, fileName).getPath(), MEDIA_SIZE, MEDIA_DURATION_MS);
        info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
        post(new Runnable() {
            @Override
            public void run() {
                List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
                infos.add(info);
                for (AliyunDownloadInfoListener listener : mListeners) {
                    listener.onPrepared(infos);
                }
            }
        }, 0);
    }

    /** Lists the item without starting it; an item listed before under the same vid is dropped. */
    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (info == null || mMedias.contains(info)) {
            return;
        }
        for (AliyunDownloadMediaInfo old : mMedias) {
            if (old.getVid().equals(info.getVid())) {
                removeDownloadMedia(old);
            }
        }
        mMedias.add(info);
    }

    /**
     * Lists the item and starts it: onStart, then onProgress every 100 ms in steps of 10 percent,
     * and at 100 the file is written, the status is Complete and onCompletion follows. Beyond the
     * configured number of running downloads it waits (onWait) for a free place. A completed item
     * whose file is still there only reports onCompletion again.
     */
    public void startDownloadMedia(final AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        addDownloadMedia(info);
        AliyunDownloadMediaInfo.Status status = info.getStatus();
        if (status == AliyunDownloadMediaInfo.Status.Start || status == AliyunDownloadMediaInfo.Status.Wait) {
            return;
        }
        if (status == AliyunDownloadMediaInfo.Status.Complete) {
            if (info.getSavePath() != null && new File(info.getSavePath()).isFile()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (AliyunDownloadInfoListener listener : mListeners) {
                            listener.onCompletion(info);
                        }
                    }
                }, 0);
                return;
            }
            info.setProgress(0);
        }
        if (info.getSavePath() == null) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Error);
            postError(info, AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH, "Invalid save path: the item has none");
            return;
        }
        if (mRunning.size() >= mMaxNums) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            post(new Runnable() {
                @Override
                public void run() {
                    for (AliyunDownloadInfoListener listener : mListeners) {
                        listener.onWait(info);
                    }
                }
            }, 0);
            return;
        }
        begin(info);
    }

    /** A running or waiting item gets status Stop and onStop; its progress is kept for a restart. */
    public void stopDownloadMedia(final AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        AliyunDownloadMediaInfo.Status status = info.getStatus();
        if (status != AliyunDownloadMediaInfo.Status.Start && status != AliyunDownloadMediaInfo.Status.Wait) {
            return;
        }
        cancel(info);
        info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : mListeners) {
                    listener.onStop(info);
                }
            }
        }, 0);
        startWaiting();
    }

    /** Takes the item off the list without a callback; a running download ends. Files stay. */
    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        boolean wasRunning = cancel(info);
        mMedias.remove(info);
        if (wasRunning) {
            startWaiting();
        }
    }

    /** Every listed item that is not Complete. */
    public List<AliyunDownloadMediaInfo> getUnfinishedDownload() {
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        for (AliyunDownloadMediaInfo info : mMedias) {
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                list.add(info);
            }
        }
        return list;
    }

    /** Every listed item, whatever its status. */
    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        return new ArrayList<>(mMedias);
    }

    private void begin(final AliyunDownloadMediaInfo info) {
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        Step step = new Step(info);
        mRunning.put(info, step);
        post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : mListeners) {
                    listener.onStart(info);
                }
            }
        }, 0);
        post(step, STEP_INTERVAL_MS);
    }

    private boolean cancel(AliyunDownloadMediaInfo info) {
        Step step = mRunning.remove(info);
        if (step != null) {
            step.cancelled = true;
        }
        return step != null;
    }

    private void startWaiting() {
        for (AliyunDownloadMediaInfo info : mMedias) {
            if (mRunning.size() >= mMaxNums) {
                return;
            }
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                begin(info);
            }
        }
    }

    private void postError(final AliyunDownloadMediaInfo info, final AliyunErrorCode error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : mListeners) {
                    listener.onError(info, error.getCode(), msg, "");
                }
            }
        }, 0);
    }

    /** Posts to the main Looper; a new Handler each time, as the main Looper may be new too. */
    private static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    private static void writeMediaFile(File file, long size) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The file holds only zero bytes, where the SDK saves the fetched media.
        byte[] chunk = new byte[8192];
        OutputStream out = new FileOutputStream(file);
        try {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        } finally {
            out.close();
        }
    }

    /** One progress step of a running download; it posts itself again until 100 percent. */
    private class Step implements Runnable {
        private final AliyunDownloadMediaInfo info;
        volatile boolean cancelled;

        Step(AliyunDownloadMediaInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            int progress = Math.min(100, info.getProgress() + PROGRESS_STEP);
            if (progress < 100) {
                info.setProgress(progress);
                for (AliyunDownloadInfoListener listener : mListeners) {
                    listener.onProgress(info, progress);
                }
                if (!cancelled) {
                    post(this, STEP_INTERVAL_MS);
                }
                return;
            }
            mRunning.remove(info);
            try {
                writeMediaFile(new File(info.getSavePath()), info.getSize());
            } catch (IOException e) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Error);
                for (AliyunDownloadInfoListener listener : mListeners) {
                    listener.onError(info, AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                            "Invalid save path: " + e.getMessage(), "");
                }
                startWaiting();
                return;
            }
            info.setProgress(100);
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            for (AliyunDownloadInfoListener listener : mListeners) {
                listener.onProgress(info, 100);
            }
            for (AliyunDownloadInfoListener listener : mListeners) {
                listener.onCompletion(info);
            }
            startWaiting();
        }
    }
}
