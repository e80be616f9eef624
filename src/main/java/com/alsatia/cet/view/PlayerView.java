/*
 * Hosts a native video player inside a React Native view. `init` inflates the layout, wires the
 * buttons, seek bar and tap handlers, and creates a player that draws into the container view; the
 * player's listener reacts to prepare, error, seek and completion. Playback moves through
 * `startPlay` and `pausePlay`, which flip the play button, drive the player and send a paused
 * event to JavaScript, while `setUrl` resets the player and prepares a new source. Two refresh
 * paths run side by side: a main-thread `Handler` redraws the seek bar and time labels each
 * second, and a runnable on a single-thread executor pokes that `Handler` every 500 ms and emits
 * progress events. Controls auto-hide five seconds after `controlDisplay`, orientation changes
 * resize the container and report full-screen state, and host resume and pause start and pause
 * playback.
 */
package com.alsatia.cet.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.alsatia.cet.MainActivity;
import com.alsatia.cet.R;
import com.alsatia.mediaplayer.player.MediaPlayer;
import com.alsatia.mediaplayer.player.MediaPlayerProxy;
import com.alsatia.mediaplayer.player.OnMediaPlayListener;
import com.alsatia.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RN播放器view
 */
public class PlayerView extends RelativeLayout implements LifecycleEventListener {
  public static final String TAG = "RNLBPlayer";
  /**
   * Created once in `init` and bound to `mContainer`; every control path calls into it, and it is
   * stopped and released in `onDetachedFromWindow`.
   */
  private MediaPlayer mMediaPlayer;
  private SeekBar mSeekBar;
  private TextView mProgressView, mProtextright, mHeaderTitleText;
  private Activity mActivity;
  private MainActivity mMainActivity;
  private PlayView mVideoButton;
  private ViewGroup mVisible, mContainer, mBottomControl, mHeaderTitle, mBackButton;
  /**
   * `mIsPrepared` gates the play button, so `false` makes the next tap prepare `mUrl` again.
   * `mPause` is set `true` in portrait and `false` in landscape, and the portrait resize in
   * `onConfigurationChanged` runs only while it is `true`. `isVisible` is `true` when the controls
   * are hidden, so the next container tap shows them. `mStopUpdate` halts the `Handler` refresh
   * chain.
   */
  private boolean mIsPrepared, mIsLoading, mPause = true, mZoomOut = false, isVisible = true, mIsAround = false, mStopUpdate = false;
  private ImageView mZoom;
  /**
   * The runnable most recently queued on the executor; `startUpdateProgressThread` replaces it,
   * and `pausePlay`, `onError`, `onCompletion` and detach stop it.
   */
  private UpdateProgressThread mProgressThread;
  /**
   * `mDuartion` holds the formatted duration set in `onPrepared`, and `updateProgress` copies it
   * to the right-hand label; it stays `null` until the first prepare.
   */
  private String mUrl, mDuartion;
  /**
   * Assigned only by the `ThemedReactContext` constructor, and every `receiveEvent` call and the
   * error toast go through it.
   */
  private ThemedReactContext mContext;
  private RCTEventEmitter mEventEmitter;
  /**
   * `mPosition` holds the millisecond position saved by `onError`, which `onPrepared` seeks to
   * once. `speedIndex` is the speed stage: 0, 1 or 2.
   */
  private int mPosition = 0, mFinishStatus, speedIndex = 0;
  /**
   * Created lazily by `startUpdateProgressThread`, then shut down and set to `null` on detach, so
   * a later start builds a new one.
   */
  private ExecutorService mSingleThreadExecutor;
  private Button mButtonDouble;

  public PlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Registers this view for host resume, pause and destroy callbacks, which the two attribute-set
   * constructors do not. `mContext` is assigned before `init`, so the listeners built there can
   * send events.
   */
  public PlayerView(ThemedReactContext reactContext) {
    super(reactContext);
    mContext = reactContext;
    reactContext.addLifecycleEventListener(this);
    init();
  }

  /**
   * Event names passed to `receiveEvent`; `toString` returns the name string, which is what
   * JavaScript subscribes to.
   */
  public enum Events {
    EVENT_NAME_ONPROGRESS("onPlayerProgress"),
    EVENT_NAME_PREPARED("onPlayerPrepared"),
    EVENT_NAME_DURATION("onPlayerDuration"),
    EVENT_NAME_PAUSED("onPlayerPaused"),
    EVENT_NAME_VERTICAL("orientationWillChange"),
    EVENT_NAME_ISVISIBLETITLE("isVisibleTitle"),
    EVENT_NAME_BACKBUTTON("backButton");

    private final String mName;

    Events(final String name) {
      mName = name;
    }

    @Override
    public String toString() {
      return mName;
    }
  }

  /**
   * `seek` is in milliseconds, and the left label shows whole seconds, e.g. 75000 →
   * `formatTime(75)`. The seek bar takes the raw milliseconds, matching `setMax(duration)` in
   * `onPrepared`.
   */
  private void updateProgress(int seek) {
    mProgressView.setText(formatTime(seek / 1000));
    mProtextright.setText(mDuartion);
    mSeekBar.setProgress(seek);
  }

  /**
   * Inflation must come first so every `findViewById` below resolves. When the context is not an
   * `Activity`, such as the React context, the activity comes from `MainActivity.getActivity`, and
   * orientation requests and display metrics depend on it.
   */
  private void init() {
    inflate(getContext(), R.layout.video_layout, this);
    if (getContext() instanceof Activity) {
      mActivity = (Activity) getContext();
    } else {
      mActivity = MainActivity.getActivity();
    }
    mButtonDouble = findViewById(R.id.button_double);
    mContainer = findViewById(R.id.container);
    mVisible = findViewById(R.id.visible);
    mHeaderTitle = findViewById(R.id.header_title_view);
    mBottomControl = findViewById(R.id.bottom_control);
    mBackButton = findViewById(R.id.header_backbutton);
    mSeekBar = findViewById(R.id.progressbar);
    mVideoButton = findViewById(R.id.play_View);
    mHeaderTitleText = findViewById(R.id.header_title);
    mZoom = findViewById(R.id.zoom);
    mZoom.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomOutOrIn();
      }
    });
    // Starts the five-second timer that hides the play button, bottom bar and landscape title.
    controlDisplay(); //5秒后隐藏
    mHeaderTitle.setVisibility(GONE);
    // When the view is created in landscape, the container fills its parent, the title shows and
    // the zoom button is hidden.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mZoom.setVisibility(GONE);
      mHeaderTitle.setVisibility(VISIBLE);
      ViewGroup.LayoutParams surfaceViewLayoutParams = mContainer.getLayoutParams();
      surfaceViewLayoutParams.height = LayoutParams.MATCH_PARENT;
      surfaceViewLayoutParams.width = LayoutParams.MATCH_PARENT;
      mContainer.requestLayout();
    }

    //返回事件
    mBackButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Shows the controls, restarts the hide timer and sets `mPause` so the next portrait
        // configuration change resizes the container before JavaScript is told about the back
        // press.
        displayView();
        controlDisplay();
        mPause = true;
        WritableMap data = Arguments.createMap();
        data.putBoolean("back", true);
        mContext
            .getJSModule(RCTEventEmitter.class)
            .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_BACKBUTTON.toString(), data);
      }
    });

    //倍速播放
    mButtonDouble.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.e(TAG, "onClick: " + speedIndex);
        // Each tap cycles the speed 1.0 -> 1.5 -> 2.0 -> 1.0; setUrl resets the label and
        // speedIndex.
        switch (speedIndex) {
          case 0:
            mButtonDouble.setText("1.5 X");
            mMediaPlayer.setPlaySpeed(1.5f);
            speedIndex++; //开启倍速1
            break;
          case 1:
            mButtonDouble.setText("2.0 X");
            mMediaPlayer.setPlaySpeed(2.0f);
            speedIndex++; //开启倍速2
            break;
          case 2:
            mButtonDouble.setText("1.0 X");
            mMediaPlayer.setPlaySpeed(1.0f);
            speedIndex = 0; //关闭倍速
            break;
          default:
            break;
        }
      }
    });

    //单击事件
    mContainer.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles the controls. Showing them also restarts the hide timer; hiding them cancels
        // nothing, so a pending hide still runs and keeps `isVisible` at `true`.
        if (isVisible) {
          isVisible = false;
          displayView();
          controlDisplay();
        } else {
          isVisible = true;
          goneView();
        }
      }
    });

    //拖拽调整进度
    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int valueSeek, boolean fromUser) {
        // Runs for drags and for each programmatic `setProgress` from `updateProgress`, so the
        // secondary bar follows the player's buffer position on every refresh.
        seekBar.setProgress(valueSeek);
        seekBar.setSecondaryProgress(mMediaPlayer.getBufferPosition());
        Log.e(TAG, "getBufferPosition:" + mMediaPlayer.getBufferPosition());
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Sends `STOP` so the once-a-second refresh does not pull the thumb back during a drag;
        // `onSeekComplete` later restarts the refresh through `startUpdateDuration`.
        mHandler.sendMessage(mHandler.obtainMessage(STOP));
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is already in milliseconds because the bar's max is the duration in
        // milliseconds, so it is passed straight to `seekTo`.
        mMediaPlayer.seekTo(seekBar.getProgress());
        updateProgress(seekBar.getProgress());
      }
    });

    mProgressView = findViewById(R.id.protext);
    mProtextright = findViewById(R.id.protext_right);
    // Built after `mContainer` is found, because the player renders into that view.
    mMediaPlayer = MediaPlayerProxy.createMediaPlayer(MediaPlayerProxy.PlayerType.ALI_BASIC_PLAYER, mActivity, mContainer);
    mMediaPlayer.setOnMediaPlayListener(new OnMediaPlayListener() {

      @Override
      public void onPrepared() {
        // After a new prepare the position saved at an error is restored once, and in listen-only
        // mode (mIsAround) playback is paused instead of started.
        mIsPrepared = true;
        mIsLoading = true;
        // `mPosition` is non-zero only after an error, since `setUrl` zeroes it, so a new source
        // starts from the beginning while a failed one resumes.
        if (mPosition > 0) {
          mMediaPlayer.seekTo(mPosition);
          mPosition = 0;
        }
        // In listen-only mode, if the player is not yet playing, this branch still calls
        // `startPlay`; `onFirstFrameStart` then pauses once the first frame appears.
        if (mMediaPlayer.isPlaying() && mIsAround) {
          pausePlay();
        } else {
          startPlay();
        }
        // The duration is in milliseconds: 125000 gives the label `formatTime(125)` and a seek bar
        // max of 125000.
        mDuartion = formatTime((int) (mMediaPlayer.getDuration() / 1000));
        mSeekBar.setMax((int) (mMediaPlayer.getDuration()));
        updateProgress((int) mMediaPlayer.getCurrentPosition());
        // Starts the `Handler` refresh chain, which also clears any `STOP` left from a drag or
        // completion.
        startUpdateDuration();
        WritableMap event = Arguments.createMap();
        event.putBoolean("prepared", true);
        mContext
            .getJSModule(RCTEventEmitter.class)
            .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_PREPARED.toString(), event);

        WritableMap data = Arguments.createMap();
        // The duration is divided by 1000 here, so JavaScript receives seconds while the seek bar
        // works in milliseconds.
        data.putDouble("duration", mMediaPlayer.getDuration() / 1000);
        mContext
            .getJSModule(RCTEventEmitter.class)
            .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_DURATION.toString(), data);
      }

      @Override
      public void onLoadStart() {
        Log.e("onLoadStart", "onLoadStart");
      }

      @Override
      public void onLoadProgress(int progress) {
        Log.e("onLoadProgress", "onLoadProgress" + progress);
      }

      @Override
      public void onInfo(int info, int extra) {
      }

      @Override
      public void onFirstFrameStart() {
        // Listen-only mode lets the first frame render and then pauses, so a still image shows
        // instead of a blank surface.
        if (mIsAround) {
          pausePlay();
        }
      }

      @Override
      public void onError(int code, int extra, String msg) {
        Log.e("error", msg);
        Toast.makeText(mContext, code + msg, Toast.LENGTH_LONG).show();
        // Clearing the flag makes the next play tap call `prepare(mUrl)`. The position read after
        // `stop` is what `onPrepared` seeks back to.
        mIsPrepared = false;
        mMediaPlayer.stop();
        mVideoButton.setChecked(false);
        mPosition = (int) mMediaPlayer.getCurrentPosition();
        if (mProgressThread != null) {
          mProgressThread.stopThread();
        }
      }

      @Override
      public void onCompletion() {
        // Stops the `Handler` refresh, resets the labels and bar to zero and clears `mIsPrepared`,
        // so the next play tap prepares the source again from the start.
        mHandler.sendMessage(mHandler.obtainMessage(STOP));
        mProgressView.setText("00:00");
        mProtextright.setText(mDuartion);
        mVideoButton.setChecked(false);
        mSeekBar.setProgress(0);
        mProgressThread.stopThread();
        mIsPrepared = false;
      }

      @Override
      public void onBufferingUpdate(int percent) {
        Log.e("onBufferingUpdate", "onBufferingUpdate");
      }

      @Override
      public void onLoadEnd() {
        Log.e("onLoadEnd", "onLoadEnd");
      }

      @Override
      public void onSeekComplete() {
        // Restarts the refresh halted by `STOP` at the start of a drag, once the player has
        // reached the new position.
        startUpdateDuration();
      }

      @Override
      public void onChangeQualityFail(int code, String errorMsg) {
      }

      @Override
      public void onChangeQualitySuccess(String finalQuality) {
        Log.e("onChangeQualitySuccess", "onChangeQualitySuccess");
      }

      @Override
      public void onStopped() {
        Log.e("onStopped", "onStopped");
      }

      @Override
      public void onCircleStart() {
        Log.e("onCircleStart", "onCircleStart");
      }
    });

    // The checked state is read only for the log line; what a tap does depends on `mIsPrepared`
    // and `isPlaying`.
    mVideoButton.setChecked(true);
    mVideoButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        PlayView p = (PlayView) v;
        String status;
        if (p.isChecked()) {
          status = "play";
        } else {
          status = "pause";
        }
        Log.e(TAG, "onClick: " + status);
        // The button is forced back to checked because `prepare` leads to `onPrepared`, which
        // starts playback.
        if (!mIsPrepared) {
          mVideoButton.setChecked(true);
          mMediaPlayer.prepare(mUrl);
        } else if (mMediaPlayer.isPlaying()) {
          pausePlay();
        } else {
          startPlay();
        }
      }
    });
  }

  /**
   * Stops and resets the player, zeroes the saved position and bar, prepares the new URL and
   * resets the speed to 1.0. The `false` prepared event lets JavaScript know loading began;
   * `onPrepared` sends `true` later.
   */
  public void setUrl(String item) {
    Log.e(TAG, "setUrl: " + item);
    mUrl = item;
    mPosition = 0;
    if (mMediaPlayer.isPlaying()) {
      mMediaPlayer.stop();
    }
    mIsLoading = false;
    mMediaPlayer.reset();
    mSeekBar.setProgress(0);
    if (!mMediaPlayer.isPlaying()) {
      mVideoButton.setChecked(true);
    }
    mMediaPlayer.prepare(mUrl);

    mButtonDouble.setText("倍速");
    speedIndex = 0;

    WritableMap event = Arguments.createMap();
    event.putBoolean("prepared", false);
    mContext
        .getJSModule(RCTEventEmitter.class)
        .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_PREPARED.toString(), event);
  }

  public void setHeaderTitle(String courseItemName) {
    mHeaderTitleText.setText(courseItemName);
  }

  /**
   * Takes seconds, not milliseconds; callers divide player positions by 1000 first.
   */
  public static String formatTime(int second) {
    return StringUtil.formatTime(second);
  }

  /**
   * Each tap flips `mZoomOut`. The orientation is requested only when it differs from the target,
   * and the resulting configuration change does the resizing in `onConfigurationChanged`. Setting
   * `mPause` when leaving full screen lets the portrait branch there resize the container.
   */
  private void zoomOutOrIn() {
    if (mActivity != null) {
      mZoomOut = !mZoomOut;
      if (mZoomOut) {
        mZoom.setImageResource(R.mipmap.zoom);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
          mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        displayView();
        controlDisplay();
      } else {
        mZoom.setImageResource(R.mipmap.enlarge);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        displayView();
        controlDisplay();
        mPause = true;
      }
    }
  }

  /**
   * Driven by the JavaScript paused prop. The `isPlaying` checks keep a repeated value from
   * sending a second paused event or restarting the progress runnable.
   */
  public void setPausedModifier(boolean paused) {
    if (paused) {
      if (mMediaPlayer.isPlaying()) {
        pausePlay();
      }
    } else {
      if (!mMediaPlayer.isPlaying()) {
        startPlay();
      }
    }
  }

  @SuppressLint("NewApi")
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mActivity != null && mContext != null) {
      DisplayMetrics dm = new DisplayMetrics();
      mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);//包括状态栏和底部虚拟导航栏
      int screenWidth = dm.widthPixels;//屏幕宽
      int screenHeight = dm.heightPixels;//屏幕高
      ViewGroup.LayoutParams surfaceViewLayoutParams;
      int newOrientation = this.getResources().getConfiguration().orientation;
      if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
        if (mPause) {
          Log.e("loadView", "ORIENTATION_PORTRAIT");
          surfaceViewLayoutParams = mContainer.getLayoutParams();
          // With no layout params there is nothing to size, so the method returns before
          // `requestLayout`.
          if (surfaceViewLayoutParams == null) {
            return;
          }
          surfaceViewLayoutParams.height = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * 9.0F / 16.0f);
          surfaceViewLayoutParams.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();

          mMediaPlayer.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

          WritableMap data = Arguments.createMap();
          data.putBoolean("isFullScreen", false);
          mContext
              .getJSModule(RCTEventEmitter.class)
              .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_VERTICAL.toString(), data);
          mHeaderTitle.setVisibility(GONE);
        }
      } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        surfaceViewLayoutParams = mContainer.getLayoutParams();
        if (surfaceViewLayoutParams == null) {
          return;
        }
        surfaceViewLayoutParams.height = screenHeight;
        if (MainActivity.hasNotchInVivo(mContext)) {
          surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext) - 120;
          ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
          bottomParams.width = screenWidth - 120;
        } else if (MainActivity.hasNotchInOppo(mContext)) {
          surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext) - 120;
          ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
          bottomParams.width = screenWidth - 120;
        } else if (MainActivity.hasNotchInHuawei(mContext)) {
          // Here the navigation bar height is added twice and both values returned by getNotchSize
          // are subtracted; mMainActivity is never assigned, and the MainActivity helpers called
          // through it are static.
          surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext)
              - mMainActivity.getNotchSize(mContext)[0] - mMainActivity.getNotchSize(mContext)[1]
              + getNavigationBarHeight(mContext);
          ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
          bottomParams.width = screenWidth - mMainActivity.getNotchSize(mContext)[0]
              + getNavigationBarHeight(mContext);
        } else if (MainActivity.getInt("ro.miui.notch", mActivity) == 1) {
          surfaceViewLayoutParams.width = screenWidth - 1 - mMainActivity.getStatusBarHeight(mContext)
              + getNavigationBarHeight(mContext);
          ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
          bottomParams.width = screenWidth - mMainActivity.getStatusBarHeight(mContext)
              + getNavigationBarHeight(mContext);
        } else {
          surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext);
        }
        // The player is told to match its parent after every resize, so it lays out for the new
        // container.
        mMediaPlayer.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WritableMap data = Arguments.createMap();
        data.putBoolean("isFullScreen", true);
        mContext
            .getJSModule(RCTEventEmitter.class)
            .receiveEvent(getId(), Events.EVENT_NAME_VERTICAL.toString(), data);
        mHeaderTitle.setVisibility(VISIBLE);
      }
      // Applies the new container params; it is reached in both orientations unless an early
      // return fired.
      mContainer.requestLayout();
    }
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    Log.e("loadView", "onVisibilityChanged GONE   " + visibility);
    if (visibility == View.INVISIBLE) {
      pausePlay();
    }
    super.onVisibilityChanged(changedView, visibility);
  }

  /**
   * Removing pending ticks before posting keeps a single refresh chain, and the first refresh
   * lands one second later.
   */
  private void startUpdateDuration() {
    mStopUpdate = false;
    mHandler.removeMessages(UPDATE_DURATION);
    mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_DURATION), 1000);
  }

  /**
   * A no-argument `Handler` binds to the looper of the thread that builds the view, so UI updates
   * run there. Each `UPDATE_DURATION` tick removes queued ticks and reposts itself after one
   * second while `mStopUpdate` is `false`. The progress runnable's 500 ms messages go through the
   * same removal, so only one delayed tick stays queued, and their `arg1` is not read.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case UPDATE_DURATION:
          mHandler.removeMessages(UPDATE_DURATION);
          if (!mStopUpdate) {
            updateProgress((int) mMediaPlayer.getCurrentPosition());
            Log.e(TAG, "getCurrentPosition: " + mMediaPlayer.getCurrentPosition());
            mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_DURATION), 1000);
          }
          break;
        case STOP:
          mStopUpdate = true;
          mHandler.removeMessages(UPDATE_DURATION);
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Also starts a fresh progress runnable, so progress events resume with playback.
   */
  private void startPlay() {
    mVideoButton.setChecked(true);
    mMediaPlayer.startPlay();
    startUpdateProgressThread();

    WritableMap data = Arguments.createMap();
    data.putBoolean("playerPaused", false);
    mContext
        .getJSModule(RCTEventEmitter.class)
        .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_PAUSED.toString(), data);
  }

  /**
   * Message codes: `STOP` ends the refresh chain; `UPDATE_DURATION` below triggers one refresh.
   */
  private static final int STOP = 0x1002;

  /**
   * Stops the progress runnable so it emits nothing more after its current pass; the `Handler`
   * refresh chain keeps running, so the labels stay in step with any seek.
   */
  private void pausePlay() {
    if (mProgressThread != null) {
      mProgressThread.stopThread();
    }
    mVideoButton.setChecked(false);
    mMediaPlayer.pause();

    WritableMap data = Arguments.createMap();
    data.putBoolean("playerPaused", true);
    mContext
        .getJSModule(RCTEventEmitter.class)
        .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_PAUSED.toString(), data);
  }

  /**
   * Cancelling before reposting means the controls hide five seconds after the most recent call,
   * not the first.
   */
  private void controlDisplay() {
    mHandler.removeCallbacks(hideRunable);
    mHandler.postDelayed(hideRunable, 5000);
  }

  /**
   * Setting `isVisible` after hiding makes the next container tap show the controls again.
   */
  private Runnable hideRunable = new Runnable() {
    @Override
    public void run() {
      goneView();
      isVisible = true;
    }
  };

  /**
   * Only `true` has an effect: the zoom button is hidden, landscape is requested from portrait,
   * and the container is sized from the real metrics like the landscape branch of
   * `onConfigurationChanged`, except that the third notch check also subtracts 120.
   */
  public void goneZoom(boolean status) {
    DisplayMetrics dm = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);//包括状态栏和底部虚拟导航栏
    int screenWidth = dm.widthPixels;//屏幕宽
    int screenHeight = dm.heightPixels;//屏幕高
    ViewGroup.LayoutParams surfaceViewLayoutParams;
    if (status) {
      mZoom.setVisibility(GONE);
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      surfaceViewLayoutParams = mContainer.getLayoutParams();
      if (surfaceViewLayoutParams == null) {
        return;
      }
      surfaceViewLayoutParams.height = screenHeight;
      if (MainActivity.hasNotchInVivo(mContext)) {
        surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext) - 120;
        ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
        bottomParams.width = screenWidth - 120;
      } else if (MainActivity.hasNotchInOppo(mContext)) {
        surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext) - 120;
        ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
        bottomParams.width = screenWidth - 120;
      } else if (MainActivity.hasNotchInHuawei(mContext)) {
        surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext) - 120;
        ViewGroup.LayoutParams bottomParams = mBottomControl.getLayoutParams();
        bottomParams.width = screenWidth - 120;
      } else {
        surfaceViewLayoutParams.width = screenWidth - 1 + getNavigationBarHeight(mContext);
      }
      displayView();
      controlDisplay();
    }
  }

  /**
   * The title is touched only in landscape; in portrait it keeps the `GONE` set by `init` or
   * `onConfigurationChanged`.
   */
  private void displayView() {
    mVideoButton.setVisibility(VISIBLE);
    mBottomControl.setVisibility(VISIBLE);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mHeaderTitle.setVisibility(VISIBLE);
    }
  }

  private void goneView() {
    mVideoButton.setVisibility(GONE);
    mBottomControl.setVisibility(GONE);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mHeaderTitle.setVisibility(GONE);
    }
  }

  //是否支持旁听
  public void isAround(boolean isAround) {
    // `true` hides the controls and pauses, and `false` shows them and starts playback.
    // `isVisible` is set to match, so the next container tap does the opposite.
    mIsAround = isAround;
    if (isAround) {
      isVisible = true;
      goneView();
      pausePlay();
      mVideoButton.setChecked(false);
    } else {
      isVisible = false;
      displayView();
      startPlay();
      mVideoButton.setChecked(true);
    }
  }

  public void finishStatus(int status) {
    mFinishStatus = status;
  }

  /**
   * The assignment is overwritten in both branches: `true` shows the controls and leaves
   * `isVisible` `false`, and `false` hides them and leaves it `true`.
   */
  public void isDisplay(boolean status) {
    isVisible = status;
    if (isVisible) {
      isVisible = false;
      displayView();
    } else {
      isVisible = true;
      goneView();
    }
  }

  /**
   * Resets the icon and `mZoomOut` so the next zoom tap requests landscape again; it requests no
   * orientation itself.
   */
  public void isRevert(boolean status) {
    if (status) {
      mZoom.setImageResource(R.mipmap.enlarge);
      displayView();
      controlDisplay();
      mZoomOut = false;
    }
  }

  /**
   * Returns 0 when `hasNavBar` says there is no bar or the platform dimension is missing;
   * otherwise it returns the bar height in pixels.
   */
  public int getNavigationBarHeight(Context context) {
    int result = 0;
    if (hasNavBar(context)) {
      Resources res = context.getResources();
      int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
      if (resourceId > 0) {
        result = res.getDimensionPixelSize(resourceId);
      }
    }
    return result;
  }

  /**
   * Starts from the platform `config_showNavigationBar` flag, which the `qemu.hw.mainkeys`
   * property overrides: "1" forces `false` and "0" forces `true`, while `null` or any other value
   * keeps the flag. Without that resource, a device lacking a permanent menu key is taken to have
   * a nav bar.
   */
  public boolean hasNavBar(Context context) {
    Resources res = context.getResources();
    int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
    boolean hasNav;
    if (resourceId != 0) {
      // check override flag
      hasNav = res.getBoolean(resourceId);
      String sNavBarOverride = getNavBarOverride();
      if ("1".equals(sNavBarOverride)) {
        hasNav = false;
      } else if ("0".equals(sNavBarOverride)) {
        hasNav = true;
      }
    } else { // fallback
      hasNav = !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
    return hasNav;
  }

  /**
   * Reads a hidden system property through reflection; any `Throwable`, or an SDK below KitKat,
   * yields `null`, which `hasNavBar` treats as no override.
   */
  private String getNavBarOverride() {
    String sNavBarOverride = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        Class c = Class.forName("android.os.SystemProperties");
        Method m = c.getDeclaredMethod("get", String.class);
        m.setAccessible(true);
        sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
      } catch (Throwable e) {
      }
    }
    return sNavBarOverride;
  }

  /**
   * Runs on the executor thread. Every 500 ms it posts an `UPDATE_DURATION` message to the
   * `Handler`, and while playing it emits progress in fractional seconds, e.g. 12345 ms → 12.345.
   * Exceptions are caught inside the loop, so one failure does not end it.
   */
  private class UpdateProgressThread implements Runnable {
    /**
     * `volatile` so a `stopThread` call from the main thread is seen by the executor thread at its
     * next loop check.
     */
    private volatile boolean mStoped;

    @Override
    public void run() {
      while (!mStoped) {
        try {
          Message message = mHandler.obtainMessage(UPDATE_DURATION);
          message.arg1 = (int) (mMediaPlayer.getCurrentPosition() / 1000);
          mHandler.sendMessage(message);
          if (mMediaPlayer.isPlaying()) {
            WritableMap data = Arguments.createMap();
            data.putDouble("progress", mMediaPlayer.getCurrentPosition() / 1000.0);
            data.putBoolean("isPlaying", mMediaPlayer.isPlaying());
            mContext
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), PlayerView.Events.EVENT_NAME_ONPROGRESS.toString(), data);
          }
          Thread.sleep(500);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    public void stopThread() {
      mStoped = true;
    }
  }

  /**
   * Each call stops the previous runnable and queues a new one; the executor has one thread, so
   * the new one runs once the previous one ends its current sleep.
   */
  private void startUpdateProgressThread() {
    // A non-null executor is reused; after detach nulls it, the next start builds a new one.
    if (mSingleThreadExecutor == null) {
      mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    }
    if (mProgressThread != null) {
      mProgressThread.stopThread();
    }
    mProgressThread = new UpdateProgressThread();
    mSingleThreadExecutor.execute(mProgressThread);
  }

  private static final int UPDATE_DURATION = 0x1001;

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The progress runnable is stopped and the executor shut down, then the player is stopped and
    // released and queued messages are cleared.
    if (mProgressThread != null) {
      mProgressThread.stopThread();
    }
    if (mSingleThreadExecutor != null) {
      // `shutdown` does not interrupt the running runnable; it ends once `stopThread` is seen at
      // its next loop check.
      mSingleThreadExecutor.shutdown();
      mSingleThreadExecutor = null;
    }
    mMediaPlayer.stop();
    mMediaPlayer.release();
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onHostResume() {
    Log.e("loadView", "onHostResume");
    if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      mPause = true;
    } else {
      mPause = false;
    }
    controlDisplay();
    displayView();
    startPlay();
  }

  @Override
  public void onHostPause() {
    Log.e("loadView", "onHostPause");
    mVideoButton.setChecked(false);
    if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      mPause = true;
    } else {
      mPause = false;
    }
    controlDisplay();
    displayView();
    pausePlay();
  }

  @Override
  public void onHostDestroy() {
    Log.e("loadView", "onHostDestroy");
  }
}
