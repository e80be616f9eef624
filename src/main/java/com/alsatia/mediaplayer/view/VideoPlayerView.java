/*
 * Custom RelativeLayout that inflates the player layout and serves as the on-screen control
 * surface: a poster with a loading spinner, an error panel, and a bottom bar with play/pause, a
 * seek bar, time text, speed and zoom. Taps and seek gestures are forwarded to a single
 * OnVideoViewClickListener, and nothing is forwarded while none is set. The host drives the
 * display back through setDuration, updateProgress, onPlay, onPause, onError and the notification
 * methods. getPlayerView hands out the inner container where video is rendered. The bottom bar
 * hides itself five seconds after being shown, through a runnable posted on the bar. While the
 * error panel is up, play/pause and seeking are disabled.
 */
package com.alsatia.mediaplayer.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsatia.mediaplayer.R;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.StringUtil;
import com.alsatia.utils.SystemUtil;

public class VideoPlayerView extends RelativeLayout implements VideoViewInterface, View.OnClickListener {

    private View mPlayViewContainer;
    private ViewGroup mPlayerView;                     // 播放器将视频渲染到这里
    private RelativeLayout mBottomBarRl;
    private RelativeLayout mPlayOrPauseRl;           // 播放/暂停
    private RelativeLayout mZoomRl;                  // 全屏/恢复
    private RelativeLayout mErrorRl;
    private RelativeLayout mDefaultRl;
    private ImageView mPlayOrPauseIv;
    private ImageView mDefaultRlIv;
    private ImageView mLoadingIv;
    private ImageView mZoomIv;
    private SeekBar mSeekBar;
    private TextView mProgressTv;
    private TextView mErrorBtn;
    private TextView mErrorDesTv;
    private TextView mPlaySpeedTv;
    /**
     * Seek bar maximum and right-hand side of the time text, in the same unit as the progress
     * values passed to updateProgress.
     */
    private int mDuration;
    /**
     * Last value given to setPlaySpeed, starting at 1.0. A speed tap sends it back unchanged,
     * because this view never changes the speed on its own.
     */
    private float mPlaySpeed;
    private OnVideoViewClickListener mOnVideoViewClickListener;
    /**
     * Flag only: it changes no view's visibility. It starts true, and any tap handled in onClick
     * sets it back to true.
     */
    private boolean mPlayViewIsvisible;
    /**
     * Delay in milliseconds (5000) before a shown bottom bar hides again.
     */
    private int mBottomControlVisiableDuration = 1000 * 5;

    public VideoPlayerView(Context context) {
        super(context);
        setupViews();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /**
     * Called from every constructor. Inflating with this view as parent attaches the layout, so
     * each findViewById below looks inside the inflated tree.
     */
    private void setupViews() {
        mPlaySpeed = 1.0f;
        mPlayViewIsvisible = true;
        inflate(getContext(), R.layout.videoplayer_view, this);
        mPlayViewContainer = findViewById(R.id.player_view_container);
        mPlayerView = (ViewGroup) findViewById(R.id.play_view_player);
        mBottomBarRl = (RelativeLayout) findViewById(R.id.play_view_bottom_bar);
        mPlayOrPauseRl = (RelativeLayout) findViewById(R.id.play_view_play_or_pause_rl);
        mZoomRl = (RelativeLayout) findViewById(R.id.play_view_zoom_rl);
        mPlayOrPauseIv = (ImageView) findViewById(R.id.play_view_play_or_pause_iv);
        mZoomIv = (ImageView) findViewById(R.id.play_view_zoom_iv);
        mSeekBar = (SeekBar) findViewById(R.id.play_view_seekbar);
        mProgressTv = (TextView) findViewById(R.id.play_view_progresstext);
        mPlaySpeedTv = (TextView) findViewById(R.id.play_view_playspeed);
        mErrorRl = (RelativeLayout) findViewById(R.id.play_view_error_rl);
        mErrorBtn = (TextView) findViewById(R.id.play_view_error_btn);
        mErrorDesTv = (TextView) findViewById(R.id.play_view_error_des);
        // The error panel starts hidden and appears only through showExceptionNotifaction or
        // onError.
        mErrorRl.setVisibility(GONE);
        mDefaultRl = (RelativeLayout) findViewById(R.id.play_view_default_rl);
        mDefaultRlIv = (ImageView) findViewById(R.id.play_view_default_rl_iv);
        mLoadingIv = (ImageView) findViewById(R.id.play_view_default_rl_loading_iv);
        // The initial zoom-in icon matches the portrait branch of onConfigurationChanged.
        mZoomIv.setImageResource(R.drawable.ic_zoom_in_btn_videoplayer);
        mPlayOrPauseRl.setOnClickListener(this);
        mZoomRl.setOnClickListener(this);
        mPlaySpeedTv.setOnClickListener(this);
        mErrorBtn.setOnClickListener(this);
        // A tap on the video area toggles the bottom bar (see onClick).
        mPlayViewContainer.setOnClickListener(this);
        mDefaultRlIv.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the time text. setProgress called from
                // updateProgress arrives with fromUser false, so it does not call back into
                // updateProgress.
                if (fromUser && mOnVideoViewClickListener != null) {
                    updateProgress(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnVideoViewClickListener != null) {
                    // endSeek receives the final seek bar position, in the unit set by
                    // setDuration, so the listener can seek to it directly.
                    mOnVideoViewClickListener.beiginSeek();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnVideoViewClickListener != null) {
                    mOnVideoViewClickListener.endSeek(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void setOnVideoViewClickListener(OnVideoViewClickListener onVideoViewClickListener) {
        mOnVideoViewClickListener = onVideoViewClickListener;
    }

    @Override
    public void setDefaultImage(int resId) {
        mDefaultRl.setBackgroundResource(resId);
    }

    @Override
    public ViewGroup getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void onClick(View v) {
        // Any tap on a listened child first restores the visible flag.
        if (!mPlayViewIsvisible) {
            setPlayViewVisible(true);
        }
        // With no listener set, nothing below runs, including the bottom-bar toggle on the video
        // area.
        if (mOnVideoViewClickListener != null) {
            if (v.getId() == R.id.play_view_default_rl_iv) {
                // The poster button starts the spinner at once and then fires the same callback as
                // play/pause.
                showLoading();
                mOnVideoViewClickListener.onPauseOrPlayClick();
            } else if (v.getId() == R.id.play_view_play_or_pause_rl) {
                mOnVideoViewClickListener.onPauseOrPlayClick();
            } else if (v.getId() == R.id.play_view_zoom_rl) {
                mOnVideoViewClickListener.onZoomBtClick();
            } else if (v.getId() == R.id.play_view_playspeed) { // 改变播放速度
                // The label changes only when setPlaySpeed is later called with a new value.
                mOnVideoViewClickListener.onSetPlaySpeedBtClick(mPlaySpeed);
            } else if (v.getId() == R.id.play_view_error_btn) {
                // The panel is hidden and the controls are re-enabled before the callback runs, so
                // a retry that fails again can show the panel once more.
                showExceptionNotifaction(false, "", "");
                mOnVideoViewClickListener.onErrorBtClick();
            } else if (v.getId() == R.id.player_view_container) {
                // GONE shows the bar and starts its hide timer; VISIBLE hides it and cancels the
                // timer.
                showBottomControllView(mBottomBarRl.getVisibility() == GONE);
            }
        }
    }

    /**
     * Posted on mBottomBarRl itself, so removeCallbacks on that same view is what cancels it.
     */
    private Runnable mHideBottomControlView = new Runnable() {
        @Override
        public void run() {
            if (mBottomBarRl != null) {
                mBottomBarRl.setVisibility(GONE);
            }
        }
    };

    private void showBottomControllView(boolean isShow) {
        if (isShow) {
            mBottomBarRl.setVisibility(VISIBLE);
            // Removing before posting restarts the window instead of stacking timers. For example,
            // shows at 0 s and 3 s hide the bar at 8 s, not 5 s.
            mBottomBarRl.removeCallbacks(mHideBottomControlView);
            mBottomBarRl.postDelayed(mHideBottomControlView, mBottomControlVisiableDuration);
        } else {
            mBottomBarRl.setVisibility(GONE);
            // Cancels any pending hide so the runnable does not fire after a manual hide.
            mBottomBarRl.removeCallbacks(mHideBottomControlView);
        }
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
        mSeekBar.setMax(duration);
    }

    @Override
    public void onPlay() {
        mPlayOrPauseIv.setImageResource(R.drawable.video_pause);
        // Starting playback reveals the bottom bar and its five-second hide timer.
        showBottomControllView(true);
    }

    @Override
    public void onPause() {
        mPlayOrPauseIv.setImageResource(R.drawable.video_play);
    }

    @Override
    public void reset() {
        // Moves the bar and text back to zero against the kept duration and shows the play icon.
        // mDuration is left unchanged.
        updateProgress(0);
        mPlayOrPauseIv.setImageResource(R.drawable.video_play);
    }

    @Override
    public void updateProgress(int progress) {
        mSeekBar.setProgress(progress);
        // The total shown is mDuration, so call setDuration before the first update, or the total
        // shows formatTime(0).
        mProgressTv.setText(StringUtil.formatTime(progress) + "/" + StringUtil.formatTime(mDuration));
    }

    @Override
    public void onError() {
        mPlayOrPauseIv.setImageResource(R.drawable.video_play);
        // Reuses the error panel, with a retry label on the button and a failure description,
        // which also disables play/pause and seeking.
        showExceptionNotifaction(true,getResources().getString(R.string.click_try_angin),getResources().getString(R.string.video_loading_failed));
    }

    @Override
    public void setPlayViewVisible(boolean isVisible) {
        this.mPlayViewIsvisible = isVisible;
    }

    @Override
    public void hideDefaultPoster() {
        mDefaultRl.setVisibility(GONE);
        // Stops the spinner rotation started by showLoading.
        mLoadingIv.clearAnimation();
    }

    @Override
    public void showDefaultPoster() {
        // Only shows the panel. The poster button and spinner keep whatever visibility showLoading
        // last gave them.
        mDefaultRl.setVisibility(VISIBLE);
    }

    @Override
    public void setPlaySpeed(float speed) {
        this.mPlaySpeed = speed;
        // Only 1, 1.5 and 2 change the label, and all three are exact in float, so == matches. Any
        // other speed is stored but the label stays as it was.
        if (speed == 1f) {
            mPlaySpeedTv.setText(getResources().getString(R.string.one_speed));
        } else if (speed == 1.5) {
            mPlaySpeedTv.setText(getResources().getString(R.string.one_half_speed));
        } else if (speed == 2) {
            mPlaySpeedTv.setText(getResources().getString(R.string.double_speed));
        }
    }

    @Override
    public boolean isPlayViewVisible() {
        return mPlayViewIsvisible;
    }

    @Override
    public void hideErrorView() {
        // Same effect as showExceptionNotifaction(false, ...), but without touching the button or
        // description text.
        mErrorRl.setVisibility(GONE);
        mPlayOrPauseRl.setEnabled(true);
        mPlayOrPauseIv.setEnabled(true);
        mSeekBar.setEnabled(true);
    }

    @Override
    public void showNetworkUselessNotifaction() {
        showExceptionNotifaction(true, getResources().getString(R.string.continue_play),
                getResources().getString(R.string.non_network));
    }

    @Override
    public void showMobileNetworkNotifaction() {
        showExceptionNotifaction(true, getResources().getString(R.string.continue_play),
                getResources().getString(R.string.non_WiFi_network));
    }

    @Override
    public void showExceptionNotifaction(boolean isShow, String btnStr, String desStr) {
        if (isShow) {
            // The poster panel is hidden so the error panel is not covered. The retry button stays
            // clickable while play/pause and the seek bar are disabled.
            mDefaultRl.setVisibility(GONE);
            mErrorRl.setVisibility(VISIBLE);
            mPlayOrPauseRl.setEnabled(false);
            mPlayOrPauseIv.setEnabled(false);
            mSeekBar.setEnabled(false);
            mErrorBtn.setText(btnStr);
            mErrorDesTv.setText(desStr);
        } else {
            mErrorRl.setVisibility(GONE);
            mPlayOrPauseRl.setEnabled(true);
            mPlayOrPauseIv.setEnabled(true);
            mSeekBar.setEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(int newConfig) {
        LogUtil.i("onConfigurationChanged() ===");
        // newConfig is compared with ActivityInfo screen orientation constants. Any other value
        // leaves the icon and height unchanged.
        if (newConfig == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mZoomIv.setImageResource(R.drawable.ic_zoom_out_btn_videoplayer);
            ViewGroup.LayoutParams layoutParams = mPlayViewContainer.getLayoutParams();
            // In landscape the container is stretched to the full screen height from
            // SystemUtil.getScreenHeight.
            layoutParams.height = SystemUtil.getScreenHeight(getContext());
            mPlayViewContainer.setLayoutParams(layoutParams);
        } else if (newConfig == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mZoomIv.setImageResource(R.drawable.ic_zoom_in_btn_videoplayer);
            ViewGroup.LayoutParams layoutParams = mPlayViewContainer.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.video_height);
            mPlayViewContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showLoading() {
        // Swaps the poster button for the spinner and loads a fresh rotate animation on each call.
        // The rotation runs until hideDefaultPoster clears it.
        mDefaultRlIv.setVisibility(GONE);
        mLoadingIv.setVisibility(VISIBLE);
        Animation loadingRotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate_animation);
        if (loadingRotateAnimation != null) {
            mLoadingIv.startAnimation(loadingRotateAnimation);
        } else {
            mLoadingIv.setAnimation(loadingRotateAnimation);
            mLoadingIv.startAnimation(loadingRotateAnimation);
        }
    }
}
