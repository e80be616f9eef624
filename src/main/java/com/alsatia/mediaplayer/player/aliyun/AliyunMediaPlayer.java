/*
 * Adapts the Aliyun VOD SDK player to MediaPlayer. The constructor creates the SDK player and a
 * full-size SurfaceView in the container; the SurfaceHolder callback hands the holder to the SDK
 * each time the surface is created. A source is built in one of two ways, from STS credentials as
 * AliyunVidSts or from a local file as AliyunLocalSource, and both are prepared asynchronously, so
 * readiness is known only through onPrepared on the listener set with setOnMediaPlayListener. That
 * listener should therefore be set before prepare is called. changeQuality turns QualityValue
 * constants into the SDK's quality strings, and release frees the SDK player and empties the
 * container.
 */
package com.alsatia.mediaplayer.player.aliyun;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.alsatia.mediaplayer.QualityValue;
import com.alsatia.mediaplayer.player.MediaPlayer;
import com.alsatia.mediaplayer.player.OnMediaPlayListener;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.StringUtil;

/**
 * 播放控制器
 *
 */

public class AliyunMediaPlayer implements MediaPlayer {

    /**
     * Null only after release(); the methods of this class that use it check for null first, but
     * the surface callbacks do not.
     */
    private AliyunVodPlayer mPlayer;
    private SurfaceView mSurfaceView;

    private Activity mContext;
    private ViewGroup mContainer;

    /**
     * Used only to decide whether listeners get registered, and cleared on release; each SDK
     * callback captures the listener argument directly.
     */
    private OnMediaPlayListener mListener;

    public AliyunMediaPlayer(Activity context, ViewGroup container) {
        mContext = context;
        // The SDK player is created before the SurfaceView, because it is bound to the display
        // later through setDisplay and not through its constructor.
        mPlayer = new AliyunVodPlayer(context);
        mContainer = container;
        mSurfaceView = new SurfaceView(context);
        container.addView(mSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Until this callback runs the SDK has no display to draw on; it runs again
                // whenever the surface is recreated.
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Passes size and format changes on to the SDK as a bare notification; the width
                // and height values themselves are not forwarded.
                mPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public void prepare(String vid, String akid, String akSecret, String token) {
        LogUtil.d("prepare: " + vid);
        // Bundles the vid, access key id, secret and STS token into one source; prepareAsync
        // returns at once and readiness arrives later through onPrepared.
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(vid);
        vidSts.setAcId(akid);
        vidSts.setAkSceret(akSecret);
        vidSts.setSecurityToken(token);
        mPlayer.prepareAsync(vidSts);
    }

    @Override
    public void prepare(String filePath, String videoTitle) {
        // A path for which StringUtil.isEmpty is true is skipped: nothing is prepared and no
        // listener callback follows.
        if (!StringUtil.isEmpty(filePath)) {
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(filePath);
            asb.setTitle(videoTitle);
            AliyunLocalSource localSource = asb.build();
            mPlayer.prepareAsync(localSource);
        }
    }

    @Override
    @Deprecated
    public void prepare(String path) {
    }

    @Override
    public void startPlay() {
        if (mPlayer != null) {
            mPlayer.start();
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
        // Only the Started state counts as playing; any other state the SDK reports gives false.
        return mPlayer != null && mPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started;
    }

    @Override
    public void replay() {
        if (mPlayer != null) {
            mPlayer.replay();
        }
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
        // A null quality is ignored. Otherwise each constant is mapped to the SDK's quality
        // string: for example, QUALITY_HIGH sends "HD". QUALITY_INVALIDATE and any constant
        // without a case both send an empty string. The outcome is reported through
        // onChangeQualitySuccess or onChangeQualityFail, which are wired in
        // setOnMediaPlayListener.
        if (mPlayer != null && quality != null) {
            switch (quality) {
                case QUALITY_INVALIDATE:
                    mPlayer.changeQuality("");
                    break;
                case QUALITY_STAND:
                    mPlayer.changeQuality("SD");
                    break;
                case QUALITY_ORIGINAL:
                    mPlayer.changeQuality("OD");
                    break;
                case QUALITY_LOW:
                    mPlayer.changeQuality("LD");
                    break;
                case QUALITY_HIGH:
                    mPlayer.changeQuality("HD");
                    break;
                case QUALITY_FLUENT:
                    mPlayer.changeQuality("FD");
                    break;
                case QUALITY_2K:
                    mPlayer.changeQuality("2K");
                    break;
                case QUALITY_4K:
                    mPlayer.changeQuality("4K");
                    break;
                default:
                    mPlayer.changeQuality("");
                    break;
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPosition() {
        // Reads the SDK's buffering position and returns it as the interface's buffer position, or
        // 0 after release.
        return mPlayer != null ? mPlayer.getBufferingPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        if (mPlayer != null) {
            // Unlike the basic adapter, the autoplay setting is passed on to the SDK here.
            mPlayer.setAutoPlay(isAutoPlay);
        }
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
            mPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    listener.onPrepared();
                }
            });

            // Only this adapter forwards onLoadStart, onLoadEnd and onLoadProgress; the basic
            // adapter never calls them.
            mPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
                @Override
                public void onLoadStart() {
                    listener.onLoadStart();
                }

                @Override
                public void onLoadEnd() {
                    listener.onLoadEnd();
                }

                @Override
                public void onLoadProgress(int progress) {
                    listener.onLoadProgress(progress);
                }
            });

            mPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    listener.onSeekComplete();
                }
            });

            mPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
                @Override
                public void onStopped() {
                    listener.onStopped();
                }
            });

            mPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    listener.onCompletion();
                }
            });

            mPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(int code, int extra, String msg) {
                    // Code, extra and message pass through unchanged, so extra carries real SDK
                    // data here, unlike the basic adapter's -1.
                    listener.onError(code, extra, msg);
                }
            });

            mPlayer.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
                @Override
                public void onCircleStart() {
                    // Only this adapter forwards onCircleStart; the basic adapter never calls it.
                    listener.onCircleStart();
                }
            });

            mPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
                @Override
                public void onStopped() {
                    listener.onStopped();
                }
            });

            mPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
                @Override
                public void onChangeQualitySuccess(String finalQuality) {
                    listener.onChangeQualitySuccess(finalQuality);
                }

                @Override
                public void onChangeQualityFail(int code, String msg) {
                    listener.onChangeQualityFail(code, msg);
                }
            });

            mPlayer.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int percent) {
                    // The percent value from the SDK is forwarded unchanged.
                    listener.onBufferingUpdate(percent);
                }
            });

            mPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    // what and extra pass through unchanged; they are not mapped to the
                    // MEDIA_INFO_* constants of MediaPlayer.
                    listener.onInfo(what, extra);
                }
            });

            mPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    listener.onFirstFrameStart();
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
            // Frees the SDK player; mPlayer then stays null, so this adapter cannot be prepared or
            // played again.
            mPlayer.release();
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
