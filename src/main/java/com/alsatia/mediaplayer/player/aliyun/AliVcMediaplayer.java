/*
 * Adapts the basic Aliyun SDK player to MediaPlayer. The constructor creates a SurfaceView, adds
 * it to the container at full size, builds the SDK player on that view, and registers a
 * SurfaceHolder callback so the SDK receives the Surface once it exists and is told when its size
 * changes. All three prepare overloads end in prepare(String), which sends a path to the SDK.
 * setOnMediaPlayListener converts SDK callbacks into OnMediaPlayListener calls. After release the
 * SDK player is null, and the methods that check it do nothing or return 0 or false.
 */
package com.alsatia.mediaplayer.player.aliyun;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.alivc.player.AliVcMediaPlayer;
import com.alsatia.mediaplayer.QualityValue;
import com.alsatia.mediaplayer.player.MediaPlayer;
import com.alsatia.mediaplayer.player.OnMediaPlayListener;

/**
 * 播放控制器
 *
 */

public class AliVcMediaplayer implements MediaPlayer {

    /**
     * Null only after release(); the methods of this class that use it check for null first, but
     * the surface callbacks do not.
     */
    private AliVcMediaPlayer mPlayer;
    /**
     * Created in the constructor and added to the container with MATCH_PARENT; setVideoSize
     * changes its layout params afterwards.
     */
    private SurfaceView mSurfaceView;

    private Activity mContext;
    private ViewGroup mContainer;

    /**
     * Used only to decide whether listeners get registered, and cleared on release; the SDK
     * callbacks capture the listener argument directly.
     */
    private OnMediaPlayListener mListener;

    public AliVcMediaplayer(Activity context, ViewGroup container) {
        mContext = context;
        mContainer = container;
        mSurfaceView = new SurfaceView(context);
        container.addView(mSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Built after the SurfaceView exists because the SDK player takes the view as a
        // constructor argument.
        mPlayer = new AliVcMediaPlayer(context, mSurfaceView);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The Surface reaches the SDK only when the holder reports that it has been
                // created, not in the constructor.
                mPlayer.setVideoSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mPlayer.setSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }


    @Override
    public void prepare(@NonNull String vid, @NonNull String akid, @NonNull String akSecret, @NonNull String token) {
        // The credentials are dropped; vid goes to prepareToPlay as if it were a path.
        prepare(vid);
    }

    @Override
    public void prepare(@NonNull String filePath, String videoTitle) {
        // videoTitle is not used here; only the path reaches the SDK.
        prepare(filePath);
    }

    @Override
    public void prepare(String path) {
        if (mPlayer != null) {
            mPlayer.prepareToPlay(path);
        }
    }

    @Override
    public void startPlay() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        // Short-circuits to false after release instead of dereferencing a null player.
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void replay() {

    }

    @Override
    public void seekTo(int millis) {
        if (mPlayer != null) {
            mPlayer.seekTo(millis);
        }
    }

    @Override
    public void setCirclePlay(boolean isCircle) {
        if (mPlayer != null) {
            mPlayer.setCirclePlay(isCircle);
        }
    }

    @Override
    public void changeQuality(QualityValue quality) {

    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 once release() has cleared the player; the same applies to the buffer position
        // and duration getters below.
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPosition() {
        return mPlayer != null ? mPlayer.getBufferPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }


    /**
     * 播放器暂不支持
     * @param isAutoPlay    不支持
     */
    @Override
    @Deprecated
    public void setAutoPlay(boolean isAutoPlay) {
    }

    @Override
    public void setVolume(int volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    @Override
    public void setMuteMode(boolean muteMode) {
        if (mPlayer != null) {
            mPlayer.setMuteMode(muteMode);
        }
    }

    @Override
    public void setScreenBrightness(int brightness) {
        if (mPlayer != null) {
            mPlayer.setScreenBrightness(brightness);
        }
    }

    @Override
    public void setPlaySpeed(float transferSpeed) {
        if (mPlayer != null) {
            mPlayer.setPlaySpeed(transferSpeed);
        }
    }

    @Override
    public void setOnMediaPlayListener(final OnMediaPlayListener listener) {
        this.mListener = listener;
        // Callbacks are installed only for a non-null listener, so passing null leaves any earlier
        // SDK callbacks in place, and they keep calling the earlier listener.
        if (mPlayer != null && mListener != null) {
            mPlayer.setPreparedListener(new com.alivc.player.MediaPlayer.MediaPlayerPreparedListener() {
                @Override
                public void onPrepared() {
                    listener.onPrepared();
                }
            });

            mPlayer.setSeekCompleteListener(new com.alivc.player.MediaPlayer.MediaPlayerSeekCompleteListener() {
                @Override
                public void onSeekCompleted() {
                    listener.onSeekComplete();
                }
            });

            mPlayer.setStoppedListener(new com.alivc.player.MediaPlayer.MediaPlayerStoppedListener() {
                @Override
                public void onStopped() {
                    listener.onStopped();
                }
            });

            mPlayer.setCompletedListener(new com.alivc.player.MediaPlayer.MediaPlayerCompletedListener() {
                @Override
                public void onCompleted() {
                    listener.onCompletion();
                }
            });

            mPlayer.setErrorListener(new com.alivc.player.MediaPlayer.MediaPlayerErrorListener() {
                @Override
                public void onError(int code, String description) {
                    // The basic SDK's error callback has no extra code, so -1 is passed in its
                    // place.
                    listener.onError(code, -1, description);
                }
            });

            mPlayer.setFrameInfoListener(new com.alivc.player.MediaPlayer.MediaPlayerFrameInfoListener() {
                @Override
                public void onFrameInfoListener() {
                    // The SDK's frame-info event is reported as onFirstFrameStart.
                    listener.onFirstFrameStart();
                }
            });

            mPlayer.setInfoListener(new com.alivc.player.MediaPlayer.MediaPlayerInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    // what and extra pass through unchanged; they are not mapped to the
                    // MEDIA_INFO_* constants of MediaPlayer.
                    listener.onInfo(what, extra);
                }
            });
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        //设置surfaceView的显示大小，注意：不要超过父元素的大小
        ViewGroup.LayoutParams surfaceViewLayoutParams = mSurfaceView.getLayoutParams();
        // Changes the existing params object in place, and setLayoutParams then requests a new
        // layout with the new size.
        surfaceViewLayoutParams.height = height;
        surfaceViewLayoutParams.width = width;
        mSurfaceView.setLayoutParams(surfaceViewLayoutParams);
    }

    @Override
    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            // The SDK player is destroyed before the references to it are dropped.
            mPlayer.destroy();
        }
        mListener = null;
        mPlayer = null;
        mContext = null;
        mSurfaceView = null;
        // Removes every child of the container, not only the SurfaceView this adapter added.
        mContainer.removeAllViews();
        mContainer = null;
    }

}
