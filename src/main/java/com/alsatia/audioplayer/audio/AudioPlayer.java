/*
 * Wraps a single MediaPlayer for audio playback. prepareToPlay plays from a disk-cache file for
 * http(s) URLs with an audio extension and streams the URL otherwise, then prepares
 * asynchronously. onPrepared reports the duration in seconds and starts playback when immediate
 * play was requested. With progress enabled, start queues a loop on a single background thread
 * that posts the position once a second to a main-thread handler, which passes it to the listener.
 * The mPlaying and mPrepared flags are shared between these paths, and destory releases the
 * player, so it must be the last call.
 */
package com.alsatia.audioplayer.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alsatia.cache.CacheListener;
import com.alsatia.cache.DiskCacheManager;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayer implements OnMediaPlayListener {

    private Context mContext;
    private MediaPlayer mPlayer;
    private AudioPlayListener mListener;
    private final int UPDATE_PROGRESS = 0x1001;
    private String mUrl;
    private int mDuration;
    private ExecutorService mSingleThreadExecutor;
    private boolean mPlaying = false;
    private boolean mPrepared = false;
    private boolean mUseLocal = true;
    /**
     * Bound to the main looper, so onProgress reaches the listener on the UI thread even though
     * the loop posts from the executor thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (mListener != null)
                        mListener.onProgress(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Set only through the three-argument constructor; it is false otherwise, and start then runs
     * no progress loop.
     */
    private boolean mProgressEnabled;
    private boolean mImmediateToPlay = true;
    private CacheListener mCacheListener;

    public AudioPlayer(Context context, AudioPlayListener listener) {
        // Every callback is empty; the listener is passed to the disk cache only because loadFile
        // takes one.
        mCacheListener = new CacheListener() {
            @Override
            public void onStartDownload(String url) {

            }

            @Override
            public void progress(String url, int progress) {

            }

            @Override
            public void onStop(String url) {

            }

            @Override
            public void onSuccess(String url, String filePath) {

            }

            @Override
            public void onError(String url) {

            }
        };
        // 建立一个Mediaplayer实例
        mPlayer = new MediaPlayer();
        // 设置播放类型（这里是播放music）：
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mContext = context;
        mListener = listener;
        //准备监听器
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AudioPlayer.this.onPrepared();
            }
        });

        // 设置出错的监听器：
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AudioPlayer.this.onError(what, extra, "");
                return false;
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AudioPlayer.this.onCompletion();
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mListener != null)
                    mListener.onSeekCompletion();
            }
        });
    }

    @Override
    public void onPrepared() {
        LogUtil.d("onPrepared");
        mPrepared = true;
        if(mListener != null){
            // The duration is reported in seconds, so 125400 ms becomes 125.
            this.mListener.duration(mPlayer.getDuration()/1000);
        }
        if (mImmediateToPlay) {
            start();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onLoadProgress(int progress) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onCompletion() {
        // Clearing mPlaying lets the progress loop exit on its next check.
        mPrepared = false;
        mPlaying = false;
        if (mListener != null) {
            mListener.onCompletion();
        }
        LogUtil.d("onCompletion");
    }

    @Override
    public void onCircleStart() {

    }

    @Override
    public void onChangeQualitySuccess(String urls) {

    }

    @Override
    public void onChangeQualityFail(int what, String extra) {

    }

    @Override
    public void onError(int errorcode, int extra, String errorMsg) {
        // Reports the error; only when a cached file was used for this URL is it deleted and the
        // same URL prepared again with the same immediate-play setting. The player is in its
        // error state, where stop() throws, so it is reset instead.
        mPrepared = false;
        mPlaying = false;
        mPlayer.reset();
        if(mListener != null)
            mListener.onError(errorcode, errorMsg);
        if(file != null && file.delete()) {
            prepareToPlay(mUrl, mImmediateToPlay);
        }
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onFirstFrameStart() {

    }

    /**
     * Runs until mPlaying is false. The executor has one thread, so a loop queued by a later start
     * waits until the earlier loop has ended.
     */
    private class UpdateProgressThread implements Runnable {

        public void run() {
            while (mPlaying) {
                try {
                    Message msg = mHandler.obtainMessage(UPDATE_PROGRESS);
                    // Milliseconds are converted to whole seconds, so 61500 becomes 61.
                    msg.arg1 = mPlayer.getCurrentPosition() / 1000;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AudioPlayer(Context context, AudioPlayListener listener, boolean progressEnabled) {
        this(context, listener);
        mProgressEnabled = progressEnabled;
    }

    /**
     * The cached file chosen for the current URL. Each prepare clears it, and onError reads it.
     */
    File file = null;

    /**
     * @param url
     * @param immediateToPlay true 立即播放
     *                        false 只准备不播放
     */
    public void prepareToPlay(String url, boolean immediateToPlay) {
        try {
            mImmediateToPlay = immediateToPlay;
            mUrl = url;
            mPlayer.reset();
            file = null;

            String subUrl = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
            if ((subUrl.startsWith("http") || subUrl.startsWith("https")) && (subUrl.endsWith(".mp3")
                    || subUrl.endsWith(".aac") || subUrl.endsWith(".wav") || subUrl.endsWith(".amr"))) {
                // A null result means no cached file, and the URL is streamed directly below.
                file = DiskCacheManager.getInstance(mContext).loadFile(url, mCacheListener);
            }

            if (file != null) {
                mPlayer.setDataSource(file.getAbsolutePath());
            } else {
                mPlayer.setDataSource(url);
            }

            // onPrepared arrives later. If an exception is thrown before this line, the listener
            // gets onError instead.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Treats the argument as a local path and passes it directly to the player, bypassing the disk
     * cache.
     */
    public void prepareToDiskPlay(String url, boolean immediateToPlay) {
        try {
            mImmediateToPlay = immediateToPlay;
            mUrl = url;
            mPlayer.reset();
            file = null;

            File diskFile = new File(url);
            if (diskFile != null) {
                mPlayer.setDataSource(url);
            }

            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, e.getMessage());
        }
    }

    public void start() {
        try {
            // If the player is not prepared this throws, and the catch leaves both flags unchanged
            // with no onPlay call.
            mPlayer.start();
            // Set once the player has started, and before the progress loop is queued so that
            // the loop sees true.
            mPlaying = true;

            if (mListener != null)
                mListener.onPlay();

            if (mProgressEnabled) {
                if (mSingleThreadExecutor == null) {
                    mSingleThreadExecutor = Executors.newSingleThreadExecutor();
                }
                mSingleThreadExecutor.execute(new UpdateProgressThread());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {

            mPlayer.pause();
            mPlaying = false;
            if (mListener != null)
                mListener.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // A stopped player must be prepared again before it can play, hence mPrepared is
            // cleared.
            mPlayer.stop();
            mPlaying = false;
            mPrepared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        try {
            mPlayer.reset();
            mPlaying = false;
            mPrepared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * @param position 以秒为单位，需要转换成毫秒数
     */
    public void seek(int position) {
        try {
            mPlayer.seekTo(position * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears mPlaying first so any progress loop ends. stop runs only when prepared, and the
     * player is then reset and released, so this object cannot play again. Clearing the listener
     * and pending handler messages keeps late callbacks from reaching the caller.
     */
    public void destory() {
        try {
            mPlaying = false;
            // 先判断是否已准备好
            if (mPlayer != null && isPrepared()) {
                mPlayer.stop();
            }
            mPrepared = false;
            mPlayer.reset();
            mPlayer.release();
            mContext = null;
            mListener = null;
            if (mSingleThreadExecutor != null) {
                mSingleThreadExecutor.shutdown();
                mSingleThreadExecutor = null;
            }

            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Changes only the flag; setting it true does not start the player or a progress loop.
     */
    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }
}
