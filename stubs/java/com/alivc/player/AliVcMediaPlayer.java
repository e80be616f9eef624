// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliVcMediaPlayer, the basic player: it keeps the player's state and a position clock, and posts
// every listener call to the main Looper through a Handler.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;

public class AliVcMediaPlayer implements MediaPlayer {

    /** Every playable source lasts this long (ms). */
    private static final int SOURCE_DURATION_MS = 60000;

    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int STARTED = 3;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;
    private static final int COMPLETED = 6;
    private static final int ERROR = 7;
    private static final int DESTROYED = 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mState = IDLE;
    private int mDuration;
    private boolean mStartWhenPrepared;
    private boolean mFirstFrameShown;
    private boolean mCirclePlay;
    private float mSpeed = 1f;

    // The clock: position = mBasePosition + (uptime - mBaseUptime) * mSpeed while started.
    private long mBasePosition;
    private long mBaseUptime;

    private Surface mSurface;
    private int mVolume = 100;
    private boolean mMute;
    private int mBrightness;

    private Runnable mPrepareTask;
    private final Runnable mCompletionCheck = new Runnable() {
        @Override
        public void run() {
            checkCompletion();
        }
    };

    private MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayerSeekCompleteListener mSeekCompleteListener;
    private MediaPlayerStoppedListener mStoppedListener;
    private MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayerErrorListener mErrorListener;
    private MediaPlayerFrameInfoListener mFrameInfoListener;
    private MediaPlayerInfoListener mInfoListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void setVideoSurface(Surface surface) {
        mSurface = surface;
    }

    public void setSurfaceChanged() {
    }

    /**
     * Accepts a network address (scheme://...) or an existing local file (a path or file://).
     * An empty source reports ALIVC_ERROR_NO_INPUTFILE, a missing file ALIVC_ERR_INVALID_INPUTFILE;
     * otherwise onPrepared follows, with the duration known.
     */
    public void prepareToPlay(String source) {
        if (mState == DESTROYED) {
            return;
        }
        cancelPending();
        mState = PREPARING;
        mDuration = 0;
        mBasePosition = 0;
        mStartWhenPrepared = false;
        mFirstFrameShown = false;

        final AliyunErrorCode error;
        final String desc;
        if (source == null || source.trim().isEmpty()) {
            error = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
            desc = "No input file: the source is empty";
        } else if (!isNetworkSource(source) && !new File(localPath(source)).isFile()) {
            error = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
            desc = "Invalid input file: " + source + " does not exist";
        } else {
            error = null;
            desc = null;
        }

        mPrepareTask = new Runnable() {
            @Override
            public void run() {
                mPrepareTask = null;
                if (error != null) {
                    mState = ERROR;
                    if (mErrorListener != null) {
                        mErrorListener.onError(error.getCode(), desc);
                    }
                    return;
                }
                mState = PREPARED;
                mDuration = SOURCE_DURATION_MS;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                if (mStartWhenPrepared && mState == PREPARED) {
                    play();
                }
            }
        };
        mHandler.post(mPrepareTask);
    }

    /** Starts or resumes the clock; called while preparing, it starts once prepared. */
    public void play() {
        if (mState == PREPARING) {
            mStartWhenPrepared = true;
            return;
        }
        if (mState == COMPLETED && mBasePosition >= mDuration) {
            mBasePosition = 0;
        }
        if (mState != PREPARED && mState != PAUSED && mState != COMPLETED) {
            return;
        }
        mState = STARTED;
        mBaseUptime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFrameInfoListener != null) {
                        mFrameInfoListener.onFrameInfoListener();
                    }
                }
            });
        }
    }

    public void pause() {
        if (mState == PREPARING) {
            mStartWhenPrepared = false;
        }
        if (mState != STARTED) {
            return;
        }
        freezeClock();
        mState = PAUSED;
    }

    /** Stops playing; the position stays where it was. Play again needs a new prepareToPlay. */
    public void stop() {
        if (mState == IDLE || mState == STOPPED || mState == DESTROYED) {
            return;
        }
        if (mState == STARTED) {
            freezeClock();
        }
        cancelPending();
        mState = STOPPED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoppedListener != null) {
                    mStoppedListener.onStopped();
                }
            }
        });
    }

    public boolean isPlaying() {
        return mState == STARTED;
    }

    /** Moves the clock to ms (kept within the duration) in a prepared state; onSeekCompleted follows. */
    public void seekTo(int ms) {
        if (mState != PREPARED && mState != STARTED && mState != PAUSED && mState != COMPLETED) {
            return;
        }
        mBasePosition = Math.max(0, Math.min(ms, mDuration));
        if (mState == STARTED) {
            mBaseUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    public void setCirclePlay(boolean circle) {
        mCirclePlay = circle;
    }

    public int getCurrentPosition() {
        return (int) currentPosition();
    }

    /** The whole source counts as buffered once prepared. */
    public int getBufferPosition() {
        return mDuration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setMuteMode(boolean mute) {
        mMute = mute;
    }

    public void setScreenBrightness(int brightness) {
        mBrightness = brightness;
    }

    /** Scales how fast the clock moves; values not above 0 are ignored. */
    public void setPlaySpeed(float speed) {
        if (speed <= 0f) {
            return;
        }
        if (mState == STARTED) {
            freezeClock();
            mBaseUptime = SystemClock.uptimeMillis();
        }
        mSpeed = speed;
        if (mState == STARTED) {
            scheduleCompletion();
        }
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        mStoppedListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        mCompletedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        mFrameInfoListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    /** Back to Idle with no source; listeners and settings stay. */
    public void reset() {
        if (mState == DESTROYED) {
            return;
        }
        cancelPending();
        mState = IDLE;
        mDuration = 0;
        mBasePosition = 0;
        mStartWhenPrepared = false;
    }

    /** Ends the player: nothing pending runs and no listener is called again. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepareTask = null;
        mState = DESTROYED;
        mPreparedListener = null;
        mSeekCompleteListener = null;
        mStoppedListener = null;
        mCompletedListener = null;
        mErrorListener = null;
        mFrameInfoListener = null;
        mInfoListener = null;
        mSurface = null;
    }

    private long currentPosition() {
        if (mState != STARTED) {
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
        if (mState != STARTED) {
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
            return;
        }
        mBasePosition = mDuration;
        mState = COMPLETED;
        if (mCompletedListener != null) {
            mCompletedListener.onCompleted();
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
