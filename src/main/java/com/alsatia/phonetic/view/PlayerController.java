/*
 * Drives one video player made through MediaPlayerProxy for a VideoPlayerView, turning the view's
 * clicks into player calls and the player's callbacks into view updates. Two flags carry the
 * state: mPrepared chooses between play and prepare, and mOnSeeking mutes progress ticks while a
 * seek is dragged. While playing, a poller on a single-thread executor reads the position once a
 * second and posts it to a main-thread handler that updates the view. Callers set a source with
 * setUrl or prepareAndPlay, playback begins once onPrepared fires, and release must come last
 * because it nulls the player, view and listeners.
 */
package com.alsatia.phonetic.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.alsatia.mediaplayer.player.MediaPlayer;
import com.alsatia.mediaplayer.player.MediaPlayerProxy;
import com.alsatia.mediaplayer.player.OnMediaPlayListener;
import com.alsatia.mediaplayer.view.OnVideoViewClickListener;
import com.alsatia.mediaplayer.view.VideoPlayerView;
import com.alsatia.mediaplayer.view.VideoViewInterface;
import com.alsatia.phonetic.R;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.NetworkUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerController implements OnMediaPlayListener, OnVideoViewClickListener {

    /**
     * Message code for progress ticks; onCompletion removes pending ones by this code and release
     * removes all messages.
     */
    private final int UPDATE_PROGRESS = 0x1001;
    private MediaPlayer mMediaPlayer;

    /**
     * Last position shown, in whole seconds.
     */
    private int mProgress;
    private String mVideoID;
    private boolean mIsLocal;
    private String mTitle;


    private boolean mOnSeeking = false;
    private boolean mPrepared = false;
    private int mDuration;

    private VideoViewInterface mPlayerViewInterface;

    private OnConfigurationChangeListener mConfigurationChangeListener;

    private OnButtonClickListener mOnButtonClickListener;

    private Handler mHandler;

    private Activity mActivity;

    private MediaPlayerProxy.PlayerType mPlayerType;

    private ExecutorService mSingleThreadExecutor;

    private UpdateProgressThread mProgressThread;

    private PlayerViewListener mPlayerViewListener;


    public PlayerController(Activity activity, VideoPlayerView playerView, MediaPlayerProxy.PlayerType playerType) {
        // Ticks arrive from the poller thread, but view updates must run on the main looper. Ticks
        // during a drag or before preparation are dropped so they do not overwrite the dragged
        // position.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        if (!mOnSeeking && mPrepared) {
                            mProgress = msg.arg1;
                            mPlayerViewInterface.updateProgress(msg.arg1);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        mActivity = activity;
        mPlayerType = playerType;
        mPlayerViewInterface = playerView;
        mMediaPlayer = MediaPlayerProxy.createMediaPlayer(mPlayerType, mActivity, mPlayerViewInterface.getPlayerView());
        mMediaPlayer.setOnMediaPlayListener(this);
        mPlayerViewInterface.setOnVideoViewClickListener(this);

    }

    @Override
    public void onPrepared() {
        LogUtil.d("onPrepared");
        mPrepared = true;
        // The duration is divided by 1000 with integer truncation to the whole-second scale the
        // view uses, e.g. 95500 becomes 95.
        mDuration = (int)(mMediaPlayer.getDuration() / 1000);
        mPlayerViewInterface.setDuration(mDuration);
        // Preparation starts playback by itself only when the play view is marked visible through
        // setPlayViewVisible; otherwise it waits for a play call.
        if (mPlayerViewInterface.isPlayViewVisible()){
            play();
        }
        mPlayerViewInterface.hideDefaultPoster();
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
        LogUtil.d("onSeekComplete");
        // Clearing the flag lets ticks through again, and a fresh poller replaces the one play
        // started before the seek.
        mOnSeeking = false;
        startUpdateProgressThread();
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onCompletion() {
        // Stopping the poller and removing queued ticks keeps a late position from landing on the
        // view after reset; clearing mPrepared sends the next play through prepareAndPlay.
        if (mProgressThread != null) {

            mProgressThread.stopThread();
        }

        mHandler.removeMessages(UPDATE_PROGRESS);
        mPlayerViewInterface.reset();
        mPrepared = false;
        if (mPlayerViewListener != null){
            mPlayerViewListener.onCompletion();
        }
    }

    @Override
    public void onCircleStart() {

    }

    @Override
    public void onChangeQualitySuccess(String finalQuality) {

    }

    @Override
    public void onChangeQualityFail(int code, String msg) {

    }

    @Override
    public void onError(int errorcode, int extra, String msg) {
        // The same teardown as completion, but the player is also stopped, so a retry must prepare
        // again.
        if (mProgressThread != null) {

            mProgressThread.stopThread();
        }
        mPrepared = false;
        mPlayerViewInterface.onError();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mPlayerViewInterface.onError();
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onFirstFrameStart() {

    }

    @Override
    public void onPauseOrPlayClick() {
        // Pausing needs no network check, while resuming goes through playVideo and its Wi-Fi
        // rule.
        if (mMediaPlayer.isPlaying()) {
            pause();
        } else {
            playVideo();
        }
    }

    @Override
    public void beiginSeek() {
        mOnSeeking = true;
    }

    @Override
    public void endSeek(int position) {
        if (mMediaPlayer != null) {
            // position is in seconds and scaled by 1000 for seekTo, e.g. 42 becomes 42000. A
            // paused prepared player is started first, so a seek also resumes playback.
            if (mPrepared) {
                if (!mMediaPlayer.isPlaying()) {
                    play();
                }
                mMediaPlayer.seekTo(position * 1000);
            } else {
                // Before preparation the requested position is dropped, and playback restarts from
                // the beginning. No seek completes, so the seeking state ends here.
                mOnSeeking = false;
                prepareAndPlay();
            }
        }
    }

    @Override
    public void onZoomBtClick() {
        // Nothing happens without both a player and an orientation listener, or when the
        // orientation is neither landscape nor portrait.
        if (mMediaPlayer != null && mConfigurationChangeListener != null) {
            int ori = mActivity.getResources().getConfiguration().orientation;
            LogUtil.i("  ori = " + ori);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                mConfigurationChangeListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mPlayerViewInterface.onConfigurationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The width matches the parent in both orientations. Portrait fixes only the height
                // to the video_height dimension.
                mMediaPlayer.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getResources().getDimensionPixelOffset(R.dimen.video_height));
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onZoomClick(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // Landscape gives the video the full parent in both directions.
                mConfigurationChangeListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mPlayerViewInterface.onConfigurationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mMediaPlayer.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onZoomClick(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    @Override
    public void onErrorBtClick() {
        // Unlike playVideo, this path skips the network check, so an error retry prepares or plays
        // over any connection.
        if (mMediaPlayer.isPlaying()) {
            pause();
        } else if (mPrepared) {
            play();
        } else {
            prepareAndPlay();
        }

    }

    @Override
    public void onSetPlaySpeedBtClick(float playSpeed) {
        setPlaySpeed(playSpeed);
    }

    private void setPlaySpeed(float playSpeed) {
        // The argument is the current speed and the result is the next one in the cycle 1.0, 1.5,
        // 2.0, 1.0, e.g. 1.5 yields 2.0, and any other value falls back to 1.0. The new speed goes
        // to both player and view.
        float speed = 1.0f;
        if (playSpeed == 1.0f) {
            speed = 1.5f;
        } else if (playSpeed == 1.5) {
            speed = 2.0f;
        } else if (playSpeed == 2.0f) {
            speed = 1.0f;
        }
        mMediaPlayer.setPlaySpeed(speed);
        mPlayerViewInterface.setPlaySpeed(speed);
    }

    public void setDefaultImage(int id) {
        mPlayerViewInterface.setDefaultImage(id);
    }


    /**
     * Returns the last tick the handler accepted, so the value holds during seeks and stays at the
     * final tick after completion or error.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Each call stops the poller before it and makes a new task on the same single-thread
     * executor, which runs once that poller exits.
     */
    private void startUpdateProgressThread() {
        // After release the executor is null, and it is rebuilt here on the next play.
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        if (mProgressThread != null) {
            mProgressThread.stopThread();
        }
        mProgressThread = new UpdateProgressThread();
        mSingleThreadExecutor.execute(mProgressThread);
    }

    private class UpdateProgressThread implements Runnable {
        /**
         * volatile so a stop set on the main thread is seen by the polling loop on the executor
         * thread.
         */
        private volatile boolean mStoped;

        @Override
        public void run() {
            // Exceptions, including the interrupt from shutdownNow, are caught and the loop goes
            // on, so only the flag ends it; a stop takes effect within about one sleep.
            while (!mStoped) {
                try {
                    Message msg = mHandler.obtainMessage(UPDATE_PROGRESS);
                    if (mMediaPlayer != null) {
                        // Position in whole seconds, the same scale as the duration.
                        msg.arg1 = (int)(mMediaPlayer.getCurrentPosition() / 1000);
                        mHandler.sendMessage(msg);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            mStoped = true;
        }
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener configurationChangeListener) {
        mConfigurationChangeListener = configurationChangeListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        mOnButtonClickListener = buttonClickListener;
    }

    public void setPlayerViewListener(PlayerViewListener playerViewListener){
        mPlayerViewListener = playerViewListener;
    }

    public interface OnConfigurationChangeListener {
        void setRequestedOrientation(int orientation);
    }

    public interface OnButtonClickListener {

        void onZoomClick(int orientation);

        void onPlayOrPauseClick(boolean play);

    }

    public interface PlayerViewListener{
        void onCompletion();
    }

    /**
     * Only records the source; nothing is prepared until prepareAndPlay or playVideo runs.
     */
    public void setUrl(String voidID, boolean isLocal) {
        mVideoID = voidID;
        mIsLocal = isLocal;
    }


    public void prepareAndPlay() {
        LogUtil.d("prepareAndPlay");
        // The player is stopped only if it had been prepared, and mPrepared is cleared so ticks
        // are ignored until onPrepared.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.stop();
        }
        mPrepared = false;
        // A local path is used only if it names an existing regular file. Otherwise, as for remote
        // sources, the path is prepared only with the ALI_BASIC_PLAYER type, and other types
        // prepare nothing here.
        if (mIsLocal) {
            File file = new File(mVideoID);
            if (file != null && file.isFile()) {
                mMediaPlayer.prepare(mVideoID, "");
                return;
            }
        }
        if (mPlayerType == MediaPlayerProxy.PlayerType.ALI_BASIC_PLAYER) {
            mMediaPlayer.prepare(mVideoID, "");
        }
    }

    public void prepareAndPlay(String voidID, String title, boolean islocal) {
        mVideoID = voidID;
        mIsLocal = islocal;
        mTitle = title;
        // The poster and loading view are shown before preparation; onPrepared hides the poster.
        mPlayerViewInterface.showDefaultPoster();
        mPlayerViewInterface.showLoading();
        prepareAndPlay();
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();

            mPlayerViewInterface.onPause();

        }
        if (mProgressThread != null) {
            mProgressThread.stopThread();
        }

        // The listener hears false even when no player exists.
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onPlayOrPauseClick(false);
        }
    }

    public boolean isPlaying() {
        // False before preparation or after release, whatever the player reports.
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.isPlaying() : false;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void play() {
        // The poster and error view are hidden first so a retry after an error shows the video;
        // the poller is restarted each time playback starts.
        mPlayerViewInterface.hideDefaultPoster();
        mPlayerViewInterface.hideErrorView();
        if (mMediaPlayer != null) {
            mMediaPlayer.startPlay();
            mPlayerViewInterface.onPlay();
            startUpdateProgressThread();
        }
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onPlayOrPauseClick(true);
        }
    }

    public void playVideo() {
        // Online playback starts directly only on Wi-Fi; mobile data gets the mobile-data notice
        if (NetworkUtil.getNetworkType(mActivity) != NetworkUtil.NETWORK_WIFI && !mIsLocal) {
            if (NetworkUtil.getNetworkType(mActivity) == NetworkUtil.NETWORK_MOBILE) {
                mPlayerViewInterface.showMobileNetworkNotifaction();
            } else {
                mPlayerViewInterface.showNetworkUselessNotifaction();
            }
        } else if (mPrepared) {
            play();
        } else {
            prepareAndPlay();
        }
    }

    public void exitFullScreen() {
        // Unlike onZoomBtClick, this checks neither the orientation nor the listener, so an
        // orientation listener must be set and release must not have run.
        mConfigurationChangeListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPlayerViewInterface.onConfigurationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The same portrait size as the zoom button's.
        mMediaPlayer.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getResources().getDimensionPixelOffset(R.dimen.video_height));
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onZoomClick(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void release() {
        // The poller is stopped and shutdownNow wakes it from its sleep. Progress messages it
        // posted are removed below.
        if (mProgressThread != null) {
            mProgressThread.stopThread();
        }
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdownNow();
        }
        mSingleThreadExecutor = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mPrepared = false;
        // null clears every message and callback, including ticks posted before the poller
        // stopped.
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer = null;
        // Once these are nulled, any further call that touches the view or player throws, so the
        // controller cannot be reused.
        mActivity = null;
        mPlayerViewInterface = null;
        mConfigurationChangeListener = null;
        mOnButtonClickListener = null;
    }

    public void setPlayViewVisible(boolean playViewVisible){
        // The flag set here decides whether onPrepared starts playback by itself.
        mPlayerViewInterface.setPlayViewVisible(playViewVisible);
    }

}
