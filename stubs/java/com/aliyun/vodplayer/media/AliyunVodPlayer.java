// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunVodPlayer, the higher player (vid with STS, or a local source): it keeps the player's
// state and a position clock, and posts every listener call to the main Looper through a Handler.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.alivc.player.AliyunErrorCode;

import java.io.File;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    /** Every playable source lasts this long (ms). */
    private static final int SOURCE_DURATION_MS = 60000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PlayerState mState = PlayerState.Idle;
    private boolean mPreparing;
    private boolean mReleased;
    private int mDuration;
    private boolean mAutoPlay;
    private boolean mStartWhenPrepared;
    private boolean mFirstFrameShown;
    private boolean mCirclePlay;
    private float mSpeed = 1f;

    // The clock: position = mBasePosition + (uptime - mBaseUptime) * mSpeed while Started.
    private long mBasePosition;
    private long mBaseUptime;

    /** The last source given to prepareAsync (an AliyunVidSts or an AliyunLocalSource), for replay. */
    private Object mSource;

    private Runnable mPrepareTask;
    private final Runnable mCompletionCheck = new Runnable() {
        @Override
        public void run() {
            checkCompletion();
        }
    };

    private OnPreparedListener mPreparedListener;
    private OnLoadingListener mLoadingListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnStoppedListener mStoppedListener;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;
    private OnCircleStartListener mCircleStartListener;
    private OnChangeQualityListener mChangeQualityListener;
    private OnBufferingUpdateListener mBufferingUpdateListener;
    private OnFirstFrameStartListener mFirstFrameStartListener;

    public AliyunVodPlayer(Context context) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    /** An empty vid reports ALIVC_ERROR_NO_INPUTFILE; any other vid plays. */
    public void prepareAsync(AliyunVidSts vidSts) {
        String vid = vidSts == null ? null : vidSts.getVid();
        if (vid == null || vid.trim().isEmpty()) {
            prepare(vidSts, AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE, "No input file: the vid is empty");
        } else {
            // The real player fetches the play info from the VOD service with the STS credentials
            // and can fail there; this stub contacts no service, so any non-empty vid prepares.
            prepare(vidSts, null, null);
        }
    }

    /**
     * Accepts a network address (scheme://...) or an existing local file (a path or file://).
     * An empty source reports ALIVC_ERROR_NO_INPUTFILE, a missing file ALIVC_ERR_INVALID_INPUTFILE.
     */
    public void prepareAsync(AliyunLocalSource localSource) {
        String source = localSource == null ? null : localSource.getSource();
        if (source == null || source.trim().isEmpty()) {
            prepare(localSource, AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE, "No input file: the source is empty");
        } else if (!isNetworkSource(source) && !new File(localPath(source)).isFile()) {
            prepare(localSource, AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE,
                    "Invalid input file: " + source + " does not exist");
        } else {
            prepare(localSource, null, null);
        }
    }

    /**
     * Posts, for a playable source: onLoadStart, onLoadProgress(100), onLoadEnd, then the state
     * becomes Prepared with the duration known, onPrepared, onBufferingUpdate(100), and the clock
     * starts when auto play is on or start() came during the prepare. For a bad source: Error
     * state and onError(code, 0, description).
     */
    private void prepare(Object source, final AliyunErrorCode error, final String desc) {
        if (mReleased) {
            return;
        }
        cancelPending();
        mSource = source;
        mState = PlayerState.Idle;
        mPreparing = true;
        mDuration = 0;
        mBasePosition = 0;
        mStartWhenPrepared = mAutoPlay;
        mFirstFrameShown = false;

        mPrepareTask = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mPrepareTask = null;
                    mPreparing = false;
                    mState = PlayerState.Error;
                    if (mErrorListener != null) {
                        mErrorListener.onError(error.getCode(), 0, desc);
                    }
                    return;
                }
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadStart();
                }
                if (mPrepareTask == this && mLoadingListener != null) {
                    mLoadingListener.onLoadProgress(100);
                }
                if (mPrepareTask == this && mLoadingListener != null) {
                    mLoadingListener.onLoadEnd();
                }
                if (mPrepareTask != this) {
                    return; // stopped, reset or prepared anew from a loading callback
                }
                mPrepareTask = null;
                mPreparing = false;
                mState = PlayerState.Prepared;
                mDuration = SOURCE_DURATION_MS;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                if (mState == PlayerState.Prepared && mBufferingUpdateListener != null) {
                    mBufferingUpdateListener.onBufferingUpdate(100);
                }
                if (mStartWhenPrepared && mState == PlayerState.Prepared) {
                    start();
                }
            }
        };
        mHandler.post(mPrepareTask);
    }

    /** Starts or resumes the clock; called while preparing, it starts once prepared. */
    public void start() {
        if (mPreparing) {
            mStartWhenPrepared = true;
            return;
        }
        if (mState == PlayerState.Completed && mBasePosition >= mDuration) {
            mBasePosition = 0;
        }
        if (mState != PlayerState.Prepared && mState != PlayerState.Paused && mState != PlayerState.Completed) {
            return;
        }
        mState = PlayerState.Started;
        mBaseUptime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFirstFrameStartListener != null) {
                        mFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    public void pause() {
        if (mPreparing) {
            mStartWhenPrepared = false;
        }
        if (mState != PlayerState.Started) {
            return;
        }
        freezeClock();
        mState = PlayerState.Paused;
    }

    /** Stops playing; the position stays where it was. Playing again needs a prepare or replay. */
    public void stop() {
        if (mReleased || mState == PlayerState.Stopped || (mState == PlayerState.Idle && !mPreparing)) {
            return;
        }
        if (mState == PlayerState.Started) {
            freezeClock();
        }
        cancelPending();
        mPreparing = false;
        mState = PlayerState.Stopped;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoppedListener != null) {
                    mStoppedListener.onStopped();
                }
            }
        });
    }

    /** Prepares the last source again and plays it from the start. */
    public void replay() {
        if (mSource instanceof AliyunVidSts) {
            prepareAsync((AliyunVidSts) mSource);
        } else if (mSource instanceof AliyunLocalSource) {
            prepareAsync((AliyunLocalSource) mSource);
        } else {
            return;
        }
        mStartWhenPrepared = true;
    }

    /** Moves the clock to ms (kept within the duration) in a prepared state; onSeekComplete follows. */
    public void seekTo(int ms) {
        if (mState != PlayerState.Prepared && mState != PlayerState.Started
                && mState != PlayerState.Paused && mState != PlayerState.Completed) {
            return;
        }
        mBasePosition = Math.max(0, Math.min(ms, mDuration));
        if (mState == PlayerState.Started) {
            mBaseUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public void setCirclePlay(boolean circle) {
        mCirclePlay = circle;
    }

    /**
     * A vid source that is prepared switches to any named quality (the clock goes on). Not
     * prepared: ALIVC_ERR_ILLEGALSTATUS; an empty name: ALIVC_ERR_INVALID_PARAM; a local source
     * has one quality only: ALIVC_ERR_FUNCTION_DENIED.
     */
    public void changeQuality(final String quality) {
        final AliyunErrorCode error;
        final String desc;
        if (mState != PlayerState.Prepared && mState != PlayerState.Started
                && mState != PlayerState.Paused && mState != PlayerState.Completed) {
            error = AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS;
            desc = "Illegal status: the player is not prepared";
        } else if (quality == null || quality.isEmpty()) {
            error = AliyunErrorCode.ALIVC_ERR_INVALID_PARAM;
            desc = "Invalid param: the quality is empty";
        } else if (!(mSource instanceof AliyunVidSts)) {
            error = AliyunErrorCode.ALIVC_ERR_FUNCTION_DENIED;
            desc = "Function denied: a local source has no other quality";
        } else {
            error = null;
            desc = null;
        }
        // In this stub only the listener is told and the playback goes on unchanged, while the
        // real player loads the stream of the chosen quality.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChangeQualityListener == null) {
                    return;
                }
                if (error == null) {
                    mChangeQualityListener.onChangeQualitySuccess(quality);
                } else {
                    mChangeQualityListener.onChangeQualityFail(error.getCode(), desc);
                }
            }
        });
    }

    public PlayerState getPlayerState() {
        return mState;
    }

    public long getCurrentPosition() {
        return currentPosition();
    }

    /** The whole source counts as buffered once prepared. */
    public int getBufferingPosition() {
        return mDuration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * The volume is ignored in this stub, unlike the real player, which applies it to its audio
     * output.
     */
    public void setVolume(int volume) {
    }

    /**
     * Mute is ignored in this stub; the real player silences its audio when asked.
     */
    public void setMuteMode(boolean mute) {
    }

    /**
     * The brightness is ignored in this stub; the real player changes the screen brightness.
     */
    public void setScreenBrightness(int brightness) {
    }

    /** Scales how fast the clock moves; values not above 0 are ignored. */
    public void setPlaySpeed(float speed) {
        if (speed <= 0f) {
            return;
        }
        if (mState == PlayerState.Started) {
            freezeClock();
            mBaseUptime = SystemClock.uptimeMillis();
        }
        mSpeed = speed;
        if (mState == PlayerState.Started) {
            scheduleCompletion();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        mStoppedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnCircleStartListener(OnCircleStartListener listener) {
        mCircleStartListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        mChangeQualityListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    /**
     * The listener is dropped in this stub, so onInfo is never called; the real player keeps it
     * and reports info events to it.
     */
    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        mFirstFrameStartListener = listener;
    }

    /** Back to Idle with no source; listeners and settings stay. */
    public void reset() {
        if (mReleased) {
            return;
        }
        cancelPending();
        mPreparing = false;
        mState = PlayerState.Idle;
        mSource = null;
        mDuration = 0;
        mBasePosition = 0;
        mStartWhenPrepared = false;
    }

    /** Ends the player: nothing pending runs and no listener is called again. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepareTask = null;
        mReleased = true;
        mPreparing = false;
        mState = PlayerState.Idle;
        mSource = null;
        mPreparedListener = null;
        mLoadingListener = null;
        mSeekCompleteListener = null;
        mStoppedListener = null;
        mCompletionListener = null;
        mErrorListener = null;
        mCircleStartListener = null;
        mChangeQualityListener = null;
        mBufferingUpdateListener = null;
        mFirstFrameStartListener = null;
    }

    private long currentPosition() {
        if (mState != PlayerState.Started) {
            return mBasePosition;
        }
        long elapsed = SystemClock.uptimeMillis() - mBaseUptime;
        return Math.min(mDuration, mBasePosition + (long) (elapsed * mSpeed));
    }

    private void freezeClock() {
        mBasePosition = currentPosition();
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionCheck);
        long remaining = mDuration - currentPosition();
        mHandler.postDelayed(mCompletionCheck, Math.max(0, (long) Math.ceil(remaining / mSpeed)));
    }

    private void checkCompletion() {
        if (mState != PlayerState.Started) {
            return;
        }
        if (currentPosition() < mDuration) {
            scheduleCompletion();
            return;
        }
        if (mCirclePlay) {
            mBasePosition = 0;
            mBaseUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
            if (mCircleStartListener != null) {
                mCircleStartListener.onCircleStart();
            }
            return;
        }
        mBasePosition = mDuration;
        mState = PlayerState.Completed;
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion();
        }
    }

    private void cancelPending() {
        if (mPrepareTask != null) {
            mHandler.removeCallbacks(mPrepareTask);
            mPrepareTask = null;
        }
        mHandler.removeCallbacks(mCompletionCheck);
    }

    private static boolean isNetworkSource(String source) {
        int scheme = source.indexOf("://");
        return scheme > 0 && !source.regionMatches(true, 0, "file", 0, scheme);
    }

    private static String localPath(String source) {
        return source.regionMatches(true, 0, "file://", 0, 7) ? source.substring(7) : source;
    }
}
