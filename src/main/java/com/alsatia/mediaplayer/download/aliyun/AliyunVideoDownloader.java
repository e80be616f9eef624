/*
 * Adapts the Aliyun download SDK to VideoDownloader. It keeps a mirror list of DownloadInfo
 * objects and turns SDK media events into DownloadListener calls. New vids are prepared one at a
 * time: startDownload either prepares a vid at once or queues it, and the internal listener's
 * onPrepared, or an onError for the vid being prepared, calls prepareNext to take the next one.
 * When a vid is prepared, its media is added to the SDK's downloading set and started, or reported
 * complete if the file is already on disk. mVidSts holds the latest credentials; refreshStsAuth
 * updates it, and the SDK's refresh callback returns it with a new vid and quality.
 */
package com.alsatia.mediaplayer.download.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.alsatia.AlsatiaSDK;
import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadListener;
import com.alsatia.download.DownloadStatus;
import com.alsatia.mediaplayer.download.VideoDownloader;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class AliyunVideoDownloader implements VideoDownloader {

    private Context mContext;
    /**
     * Entries are matched by getUrl() against the SDK vid. The copy-on-write list lets loops
     * iterate it while entries are added or removed, without a ConcurrentModificationException.
     */
    private List<DownloadInfo> mDownloadList = new CopyOnWriteArrayList<>();    // 添加进列表的所有下载列表，添加列表不可 clear
    /**
     * Holds the wrappers made by addDownloadInfoListener. removeDownloadInfoListener finds a
     * wrapper here by the listener it wraps, and startDownload and onPrepared call onCompletion on
     * each wrapper here directly.
     */
    private List<AliyunDownloadListenerImpl> mListenerList = new CopyOnWriteArrayList<>();
    private AliyunDownloadManager mAliyunDownloadManager;
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Prepare requests waiting their turn, in arrival order: offer adds at the tail and poll takes
     * from the head.
     */
    private BlockingDeque<AliyunVidSts> mQueue = new LinkedBlockingDeque<>();
    /**
     * True from a prepareDownloadMedia call until prepareNext runs. While it is set, startDownload
     * queues instead of preparing.
     */
    private boolean mPrepareing;
    /**
     * Vid of the prepare request in flight, so that only its error moves the queue forward.
     */
    private String mPrepareingVid;
    /**
     * The latest credentials. The refresh callback returns this same object, so the SDK always
     * gets whatever refreshStsAuth stored last.
     */
    private AliyunVidSts mVidSts;

    public AliyunVideoDownloader(Context context){
        mContext = context.getApplicationContext();
        mAliyunDownloadManager = AliyunDownloadManager.getInstance(context);

        //用户token过期之后，会调用此方法，用于拿一个新token
        mAliyunDownloadManager.setRefreshStsCallback(new AliyunRefreshStsCallback() {
            @Override
            public AliyunVidSts refreshSts(String vid, String quality, String format, String title, boolean encript) {
                //使用最近一次刷新的sts信息，只更新 vid 和清晰度
                mVidSts.setVid(vid);
                mVidSts.setQuality(quality);

                // Returns the shared object and not a copy, so the vid and quality set here stay
                // on mVidSts until the next refresh or startDownload changes them.
                return mVidSts;
            }
        });
        // The callback reads mVidSts only when it runs, not when it is registered.
        mVidSts = new AliyunVidSts();
        VcPlayerLog.SHOW_LOG = AlsatiaSDK.isDebugMode();      // 调试模式下开启SDK的调试日志，供查错使用。
        // Field initializers run before this constructor body, so the internal listener already
        // exists here. It is never removed, and it is not in mListenerList, so it does not receive
        // the onCompletion calls this class fires directly.
        mAliyunDownloadManager.addDownloadInfoListener(mAliyunDownloadInfoListener);
    }

    /**
     * 初始化下载列表
     * 将未完成的下载加入列表，并添加到 DownloadingMedias，但不开始下载
     */
    public void initDownloadList() {
        // Each unfinished SDK record becomes a DownloadInfo keyed by its vid, with savePath,
        // progress, status, size and duration copied in by update.
        List<AliyunDownloadMediaInfo> list = mAliyunDownloadManager.getUnfinishedDownload();
        if (list != null) {
            // 获取所有未完成的下载列表
            for (AliyunDownloadMediaInfo info : list) {
                DownloadInfo downloadInfo = new DownloadInfo(info.getVid(), info.getTitle(), true);
                update(downloadInfo, info);
                mDownloadList.add(downloadInfo);
                mAliyunDownloadManager.addDownloadMedia(info);   //添加到 DownloadingMedias，但不做下载
            }
        }
    }

    /**
     * Synchronized, so two concurrent calls cannot both see mPrepareing as false and start two
     * prepares. VideoDownloadManager passes the DownloadInfo URL as vid.
     */
    @Override
    public synchronized void startDownload(String vid, String akid, String akSecret, String securityToken) {

        refreshStsAuth(akid, akSecret, securityToken);      //给新获取到的token刷新到sts信息里面

        // 查询当前下载列表
        List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos = mAliyunDownloadManager.getDownloadingMedias();
        // A vid already in the SDK's downloading set is resumed, or reported complete, and is
        // never prepared or queued a second time.
        for(AliyunDownloadMediaInfo info : aliyunDownloadMediaInfos) {
            if (info.getVid().equals(vid)) {
                // 如果当前 vid 视频已经下载成功直接调回成功的回调
                if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                    File file = new File(info.getSavePath());
                    // If the record says Complete but the file is gone, control falls through to
                    // startDownloadMedia on the same record instead of reporting completion.
                    if (file.exists()) {
                        // Each wrapper's onCompletion refreshes the matching DownloadInfo through
                        // updateInfo and then forwards it to the app listener.
                        for (AliyunDownloadInfoListener listener : mListenerList) {
                            listener.onCompletion(info);
                        }
                        return;
                    }
                }
                mAliyunDownloadManager.startDownloadMedia(info);
                return; // 已经加入后，下载列表不重复添加
            }
        }

        mVidSts.setVid(vid);

        // Each request gets its own object, so a queued request keeps its vid and the credentials
        // that were current when it was queued.
        AliyunVidSts aliyunVidSts = new AliyunVidSts();
        aliyunVidSts.setAcId(akid);
        aliyunVidSts.setAkSceret(akSecret);
        aliyunVidSts.setSecurityToken(securityToken);
        aliyunVidSts.setVid(vid);

        LogUtil.e("onError", vid);

        // A request also queues when others are already waiting, so it never goes ahead of them.
        // For example, with A being prepared and B queued, C goes behind B.
        if (mPrepareing || mQueue.size() > 0) {
            mQueue.offer(aliyunVidSts);
        } else {
            mPrepareing = true;
            mPrepareingVid = vid;
            mAliyunDownloadManager.prepareDownloadMedia(aliyunVidSts);
        }
    }

    /**
     * 准备下一个视频
     */
    private void prepareNext() {
        // Cleared first, so that when the queue is empty the next startDownload prepares at once.
        mPrepareing = false;
        // Submits at most one request. The loop ends after the first non-null poll, and a null
        // result only ends in a further size check.
        while (mQueue.size() > 0) {
            AliyunVidSts sts = mQueue.poll();
            if (sts != null) {
                mAliyunDownloadManager.prepareDownloadMedia(sts);
                // The flag and the vid are set right after the call, matching the request that
                // onPrepared or onError will report.
                mPrepareing = true;
                mPrepareingVid = sts.getVid();
                break;
            }
        }
    }

    /**
     * Only records in the SDK's downloading set can be stopped. A vid still in mQueue or being
     * prepared is not affected.
     */
    @Override
    public void stopDownload(String url) {
        List<AliyunDownloadMediaInfo> downloadingList = mAliyunDownloadManager.getDownloadingMedias();
        for (AliyunDownloadMediaInfo info : downloadingList) {
            if (info.getVid().equals(url)) {
                mAliyunDownloadManager.stopDownloadMedia(info);
                break;
            }
        }
    }

    /**
     * Removes the vid from the prepare queue, the mirror list and the SDK's downloading set, each
     * loop removing at most one match, and then deletes files under the DownloadInfo's savePath. A
     * vid that is being prepared is not in the queue, so its onPrepared will still add and start
     * it.
     */
    @Override
    public void deleteDownloadInfo(DownloadInfo downloadInfo) {
        //从等待准备的队列中移除
        for (AliyunVidSts info : mQueue) {
            if (downloadInfo.getUrl().equals(info.getVid())) {
                // Removing during this for-each is allowed because the LinkedBlockingDeque
                // iterator is weakly consistent, and the break ends the loop right after.
                mQueue.remove(info);
                break;
            }
        }
        //删除DownloadInfo
        for (DownloadInfo info : mDownloadList) {
            if (info.getUrl().equals(downloadInfo.getUrl())) {
                // The CopyOnWriteArrayList iterator works on a snapshot, so removing here does not
                // disturb the loop.
                mDownloadList.remove(info);
                break;
            }
        }
        //删除阿里下载信息
        List<AliyunDownloadMediaInfo> downloadingList = mAliyunDownloadManager.getDownloadingMedias();
        for (AliyunDownloadMediaInfo info : downloadingList) {
            if (info.getVid().equals(downloadInfo.getUrl())) {
                mAliyunDownloadManager.removeDownloadMedia(info);
                break;
            }
        }

        //删除本地文件
        deleteLocalFile(downloadInfo.getSavePath());
    }

    /**
     * Does nothing visible on failure: errors are only printed.
     */
    private void deleteLocalFile(String path) {
        // 除视频文件外，还删除与之相关的文件：
        //保存目录+"."+视频文件名+".info"
        //保存目录+视频文件名（不带后缀）+".m3u8"
        //保存目录+视频文件名（不带后缀）+"/" 临时文件夹
        try {
            // A null or empty path returns before any file is touched.
            if (TextUtils.isEmpty(path)) return;

            File videoFile = new File(path);
            String fileName = videoFile.getName();
            // Companion files are looked up in the SDK's save directory using only the file name.
            // For example, /dir/abc.mp4 gives .abc.mp4.info, abc.m3u8 and folder abc.
            File infoFile = new File(mAliyunDownloadManager.getSaveDir(), "." + fileName + ".info");
            if (infoFile.exists() && !infoFile.isDirectory()) {
                infoFile.delete();
            }

            // For a name with no dot, lastIndexOf returns -1 and substring throws, so the catch
            // ends the work after only the .info file is removed.
            String videoName = fileName.substring(0, fileName.lastIndexOf("."));
            File file = new File(mAliyunDownloadManager.getSaveDir(), videoName + ".m3u8");
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }

            File tempFolder = new File(mAliyunDownloadManager.getSaveDir(), videoName);
            if (tempFolder.exists() && tempFolder.isDirectory()) {
                // Only plain files inside are deleted. If a subfolder remains, the folder's delete
                // returns false and the folder stays.
                for (File file1 : tempFolder.listFiles()) {
                    if (!file1.isDirectory()) {
                        file1.delete();
                    }
                }
                tempFolder.delete();
            }
            //最后删除视频文件
            if (videoFile.exists() && !videoFile.isDirectory()) {
                videoFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addDownloadInfoListener(DownloadListener listener) {
        // Each call wraps the app listener in a new SDK listener that updates the matching
        // DownloadInfo before forwarding. The null checks on getDownloadInfoListener cover events
        // that arrive after removeDownloadInfoListener has cleared it.
        AliyunDownloadListenerImpl aliyunDownloadInfoListener = new AliyunDownloadListenerImpl(listener) {
            // Preparation is handled by the internal listener registered in the constructor, so
            // this wrapper ignores it.
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                DownloadInfo downloadInfo = updateInfo(aliyunDownloadMediaInfo);
                if (getDownloadInfoListener() != null)
                    getDownloadInfoListener().onStart(downloadInfo);
                LogUtil.i("VideoDownloadInfoListener", "onStart: " + downloadInfo.getStatus());
            }

            @Override
            public synchronized void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {
                DownloadInfo downloadInfo = null;
                // The same progress value returns early without notifying. For example, with 40
                // stored, an event with 40 is dropped, while 41 updates the entry and is
                // forwarded.
                for (DownloadInfo info : mDownloadList) {
                    if (info.getUrl().equals(aliyunDownloadMediaInfo.getVid())) {
                        // 相同进度则不通知，避免重复刷新
                        if (info.getProgress() == aliyunDownloadMediaInfo.getProgress()) {
                            return;
                        } else {
                            downloadInfo = info;
                        }
                    }
                }

                // A vid missing from the list gets a new entry, which update then fills.
                if (downloadInfo == null) {
                    downloadInfo = new DownloadInfo(aliyunDownloadMediaInfo.getVid(), aliyunDownloadMediaInfo.getTitle(), true);
                    mDownloadList.add(downloadInfo);
                }

                update(downloadInfo, aliyunDownloadMediaInfo);
                // The app listener gets the callback's percent argument, while the stored progress
                // comes from the media info through update.
                if (getDownloadInfoListener() != null)
                    getDownloadInfoListener().onProgress(downloadInfo, percent);
                LogUtil.i("VideoDownloadInfoListener", "onProgress: " + aliyunDownloadMediaInfo.getProgress());
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                DownloadInfo downloadInfo = updateInfo(aliyunDownloadMediaInfo);
                if (getDownloadInfoListener() != null)
                    getDownloadInfoListener().onStop(downloadInfo);
                LogUtil.i("VideoDownloadInfoListener", "onStop: " + downloadInfo.getStatus());
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                DownloadInfo downloadInfo = updateInfo(aliyunDownloadMediaInfo);
                if (getDownloadInfoListener() != null)
                    getDownloadInfoListener().onCompletion(downloadInfo);
                LogUtil.i("VideoDownloadInfoListener", "onCompletion: " + downloadInfo.getStatus());
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int code, String msg, String requestId) {
                DownloadInfo downloadInfo = updateInfo(aliyunDownloadMediaInfo);
                if (getDownloadInfoListener() != null)
                    getDownloadInfoListener().onError(downloadInfo, code, msg, requestId);
                LogUtil.i("VideoDownloadInfoListener", "onError: " + msg);
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                DownloadInfo downloadInfo = updateInfo(aliyunDownloadMediaInfo);
                if (getDownloadInfoListener() != null)
                    getDownloadInfoListener().onWait(downloadInfo);
            }
        };

        // 记录包装后的监听器，供 removeDownloadInfoListener 查找删除
        mListenerList.add(aliyunDownloadInfoListener);
        mAliyunDownloadManager.addDownloadInfoListener(aliyunDownloadInfoListener);
    }

    /**
     * Matches by reference, not equals, and removes only the first wrapper found, so a listener
     * added twice needs two removals.
     */
    @Override
    public void removeDownloadInfoListener(DownloadListener listener) {
        for (AliyunDownloadListenerImpl download : mListenerList) {
            if (listener == download.getDownloadInfoListener()) {
                download.removeListener();      // 置空外部监听器
                mListenerList.remove(download);
                mAliyunDownloadManager.removeDownloadInfoListener(download);
                break;
            }
        }
    }

    @Override
    public List<DownloadInfo> getDownloadList() {
        // Returns the live list itself, so a caller that changes it changes this downloader's
        // state.
        return mDownloadList;
    }

    /**
     * 刷新 Token，并开始所有处于准备状态的视频下载
     */
    @Override
    public void startAllPreparedInfos(String akid, String akSecret, String securityToken) {

        // Credentials are updated first, so a token refresh that the started downloads trigger
        // returns the new ones.
        refreshStsAuth(akid, akSecret, securityToken);

        List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos = mAliyunDownloadManager.getDownloadingMedias();
        for(AliyunDownloadMediaInfo mediaInfo : aliyunDownloadMediaInfos) {
            // Only records in the Prepare state start; records in Stop, Error, Wait or any other
            // state are left as they are.
            if(mediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Prepare){
                mAliyunDownloadManager.startDownloadMedia(mediaInfo);
            }
        }
    }

    @Override
    public void deleteAll(List<DownloadInfo> downloadInfoList) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            // Entries whose isVideo() is false are skipped. Passing getDownloadList() itself
            // works, because its copy-on-write iterator runs on a snapshot while
            // deleteDownloadInfo removes entries.
            if (downloadInfo.isVideo()) {
                deleteDownloadInfo(downloadInfo);
            }
        }
    }

    /**
     * The internal listener that moves the prepare queue forward. It wraps no app listener.
     */
    private AliyunDownloadInfoListener mAliyunDownloadInfoListener = new AliyunDownloadListenerImpl() {
        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            super.onPrepared(infos);
            // 当前视频准备完成，准备下一个视频
            prepareNext();
            // prepareNext has already run by this point, so the next queued vid is submitted even
            // when infos is null or empty.
            if (mAliyunDownloadManager == null || infos == null || infos.isEmpty())
                return;
            // Only the first media info is used; any other entries in infos are ignored.
            AliyunDownloadMediaInfo aliyunDownloadMediaInfo = infos.get(0);
            LogUtil.i("onPrepared", "AliyunDownloadMediaInfo: " + aliyunDownloadMediaInfo.getStatus().toString() + aliyunDownloadMediaInfo.getProgress());

            // 如果当前 vid 视频已经下载成功直接调回成功的回调
            File file = new File(aliyunDownloadMediaInfo.getSavePath());
            // A file that already exists counts as finished. The record is marked Complete at 100
            // and added to the downloading set without starting, and no DownloadInfo is added
            // here, because each wrapper's onCompletion creates one through updateInfo.
            if (file.exists()) {
                aliyunDownloadMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Complete);
                aliyunDownloadMediaInfo.setProgress(100);
                mAliyunDownloadManager.addDownloadMedia(aliyunDownloadMediaInfo);      // 添加到 DownloadingMedias 集合
                for (AliyunDownloadInfoListener listener : mListenerList) {
                    listener.onCompletion(aliyunDownloadMediaInfo);
                }
                return;
            } else {

                // 如果当前 vid 视频没有下载成功则继续让其下载
                DownloadInfo downloadInfo = new DownloadInfo(aliyunDownloadMediaInfo.getVid(), aliyunDownloadMediaInfo.getTitle(), true);
                // Unlike updateInfo, this always appends a new entry and does not look for an
                // existing one.
                update(downloadInfo, aliyunDownloadMediaInfo);
                mDownloadList.add(downloadInfo);

                // Added to the downloading set before starting, so later startDownload or
                // stopDownload calls for this vid find it there.
                mAliyunDownloadManager.addDownloadMedia(aliyunDownloadMediaInfo);
                mAliyunDownloadManager.startDownloadMedia(aliyunDownloadMediaInfo);
            }
        }

        @Override
        public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int code, String msg, String requestId) {
            // A prepare error also moves the queue forward, so one failure does not block
            // later requests. The error of a running download leaves the queue alone.
            if (mPrepareing && TextUtils.equals(aliyunDownloadMediaInfo.getVid(), mPrepareingVid)) {
                prepareNext();
            }
        }
    };

    /**
     * 查找或创建对应的 DownloadInfo，并更新其值
     */
    private DownloadInfo updateInfo(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
        // Returns the first entry whose URL equals the vid, after refreshing it. With no match it
        // appends a new one, so the caller never gets null.
        DownloadInfo downloadInfo = null;
        for (DownloadInfo info : mDownloadList) {
            if (info.getUrl().equals(aliyunDownloadMediaInfo.getVid())) {
                downloadInfo = info;
                update(downloadInfo, aliyunDownloadMediaInfo);
                return downloadInfo;
            }
        }
        downloadInfo = new DownloadInfo(aliyunDownloadMediaInfo.getVid(), aliyunDownloadMediaInfo.getTitle(), true);
        update(downloadInfo, aliyunDownloadMediaInfo);
        mDownloadList.add(downloadInfo);
        return downloadInfo;
    }

    /**
     * 从外部场景，主动刷新 Token。
     */
    private void refreshStsAuth(String akid, String akSecret, String securityToken) {
        // mVidSts is recreated if it is null. Only the three credential fields change, and vid and
        // quality keep their last values.
        if (mVidSts == null) mVidSts = new AliyunVidSts();
        mVidSts.setAcId(akid);
        mVidSts.setAkSceret(akSecret);
        mVidSts.setSecurityToken(securityToken);
    }

    /**
     * 更新指定 DownloadInfo 对象的值
     * @param downloadInfo DownloadInfo
     * @param aliyunDownloadMediaInfo AliyunDownloadMediaInfo
     */
    private void update(DownloadInfo downloadInfo, AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
        // Copies savePath, progress, the mapped status, size and duration; the URL and title stay
        // as they were set at construction.
        downloadInfo.setSavePath(aliyunDownloadMediaInfo.getSavePath());
        downloadInfo.setProgress(aliyunDownloadMediaInfo.getProgress());
        downloadInfo.setStatus(getStatus(aliyunDownloadMediaInfo.getStatus()));
        downloadInfo.setTotalSize(aliyunDownloadMediaInfo.getSize());
        downloadInfo.setDuration(aliyunDownloadMediaInfo.getDuration());
    }

    /**
     * 转换为 DownloadStatus，未知状态返回 Idle
     */
    private DownloadStatus getStatus(AliyunDownloadMediaInfo.Status status) {
        // A null status, or any value not listed below, gives Idle.
        if (status != null) {
            switch (status) {
                case Start:
                    return DownloadStatus.Start;
                case Stop:
                    return DownloadStatus.Stop;
                case Error:
                    return DownloadStatus.Error;
                case Complete:
                    return DownloadStatus.Complete;
                case Prepare:
                    return DownloadStatus.Prepare;
                case Wait:
                    return DownloadStatus.Wait;
                case Idle:
                    return DownloadStatus.Idle;
            }
        }
        return DownloadStatus.Idle;
    }

}
