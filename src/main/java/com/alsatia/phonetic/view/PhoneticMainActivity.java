/*
 * Shows the phonetic book's home screen: getInitialRequest asks PhoneticMainPresenter for the book
 * info, and setPhoneticInfo fills a two-column grid of modules and, when a video URL is present,
 * loads the intro video into a PlayerController. Tapping a module opens PhoneticTypeListActivity
 * with the module type, the whole info object and the module name, then logs an analytics event
 * chosen by module type. Fullscreen is driven by the controller's orientation callback, which sets
 * mIsFullScreen; a back press reads that flag and leaves fullscreen before it would close the
 * screen.
 */
package com.alsatia.phonetic.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.mediaplayer.player.MediaPlayerProxy;
import com.alsatia.mediaplayer.view.VideoPlayerView;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.PhoneticInfo;
import com.alsatia.phonetic.model.response.PhoneticInfoModule;
import com.alsatia.phonetic.presenter.PhoneticMainPresenter;
import com.alsatia.phonetic.view.adapter.PhoneticMainAdapter;
import com.alsatia.phonetic.view.base.BaseActivity;
import com.alsatia.phonetic.view.views.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

public class PhoneticMainActivity extends BaseActivity implements PhoneticMainAdapter.MainItemClickListener, PlayerController.OnButtonClickListener, IPhoneticMainView, EmptyLayout.OnEmptyLayoutListener, View.OnClickListener {
    private TextView mTitleTv;
    private ImageButton mLeftImageBtn;
    private LinearLayout mTitleLl;

    private RelativeLayout mContainRl;
    private RecyclerView mRecyclerView;
    private PhoneticMainAdapter mPhoneticMainAdapter;
    private VideoPlayerView mVideoPlayerView;
    private PlayerController mPlayerController;
    private ViewGroup mPlayerView; // 播放器父容器
    /**
     * Set only by the orientation callback in initUI and read by onBackPressed.
     */
    private boolean mIsFullScreen;

    private PhoneticInfo mPhoneticInfo;
    private PhoneticMainPresenter mPresenter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_phonetic_main;
    }

    @Override
    public void initUI() {
        mTitleLl = (LinearLayout)findViewById(R.id.phonetic_title_include);
        mTitleTv = (TextView) findViewById(R.id.phonetic_title_iframe_title_tv);
        mTitleTv.setText(getResources().getString(R.string.phonetic_book));
        mLeftImageBtn = (ImageButton) findViewById(R.id.phonetic_title_iframe_back_btn);
        mLeftImageBtn.setOnClickListener(this);

        mContainRl = (RelativeLayout) findViewById(R.id.activity_phonetic_main_contain_ll);
        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.phonetic_video_player_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_phonetic_main_recycler_view);
        mPhoneticMainAdapter = new PhoneticMainAdapter(this);
        mPhoneticMainAdapter.setListener(this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mPhoneticMainAdapter);
        mPresenter = new PhoneticMainPresenter(this);

        mPlayerView = mVideoPlayerView.getPlayerView();// 实例化播放器view
        mPlayerController = new PlayerController(this, mVideoPlayerView, MediaPlayerProxy.PlayerType.ALI_BASIC_PLAYER);
        mPlayerController.setOnButtonClickListener(this);
        mPlayerController.setDefaultImage(R.drawable.voicebook_video_defaultimage);
        mPlayerController.setOnConfigurationChangeListener(new PlayerController.OnConfigurationChangeListener() {
            @Override
            public void setRequestedOrientation(int requestedOrientation) {
                PhoneticMainActivity.this.setRequestedOrientation(requestedOrientation);
                // Landscape makes the window fullscreen, hides the grid and sets sticky immersive
                // flags so the navigation and status bars stay hidden until swiped in.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mRecyclerView.setVisibility(View.GONE);
                    mIsFullScreen = true;
                    View decorView = getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                    decorView.setSystemUiVisibility(uiOptions);
                } else {
                    // Leaving landscape clears the window fullscreen flag and the decor
                    // system-UI flags set above.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mIsFullScreen = false;
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        addEmptyView(mContainRl);
        setEmptyLayoutListener(this);
    }

    @Override
    public void getInitialRequest() {
        // The request is sent before the loading layout is shown; the reply is applied in
        // setPhoneticInfo or requestFail.
        mPresenter.getphoneticInfo();
        showLoadingLayout();
    }

    @Override
    public void tryAgain() {
        // Retry from the empty layout repeats the same request.
        getInitialRequest();
    }

    @Override
    public void mainItemClick(PhoneticInfoModule moduleData) {
        Intent intent = new Intent(this, PhoneticTypeListActivity.class);
        // mPhoneticInfo is set in setPhoneticInfo before the adapter receives its list, so it is
        // filled by the time an item can be clicked; PhoneticInfo travels as a Serializable or
        // Parcelable extra.
        intent.putExtra("param1", moduleData.getModuleType());
        intent.putExtra("param2", mPhoneticInfo);
        intent.putExtra("param3", moduleData.getModuleName());
        startActivity(intent);
        // Any module type other than the three checked, including an unknown one, falls through to
        // the last event.
        if(moduleData.getModuleType().equals("P_PhoneticSymbol")){
            MobclickAgent.onEvent(this, "voicebook_single_btn");
        }else if(moduleData.getModuleType().equals("P_Liasion")){
            MobclickAgent.onEvent(this, "voicebook_soundlinking_btn");
        }else if(moduleData.getModuleType().equals("P_Stress")){
            MobclickAgent.onEvent(this, "voicebook_stress_btn");
        }else{
            MobclickAgent.onEvent(this, "voicebook_intonation_btn");
        }

    }

    @Override
    public void setPhoneticInfo(PhoneticInfo data) {
        hideEmptyLayout();
        mPhoneticInfo = data;
        mPhoneticMainAdapter.setList(data.getModules());

        // Without a video URL the player is hidden and the grid gets CENTER_IN_PARENT; otherwise
        // the URL is handed to the controller.
        if (TextUtils.isEmpty(data.getIntroductionVideoUrl())) {
            mVideoPlayerView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRecyclerView.setLayoutParams(layoutParams);
        } else {
            mVideoPlayerView.setVisibility(View.VISIBLE);
            mPlayerController.setUrl(data.getIntroductionVideoUrl(), false);
        }
    }

    @Override
    public void requestFail(String errorMsg) {
        showErrorLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayerController != null) {
            // Video is paused whenever the screen stops.
            mPlayerController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerController != null) {
            mPlayerController.release();
        }
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only asks the controller to exit fullscreen and the screen stays
        // open; the flag is cleared when the orientation callback reports a non-landscape
        // orientation.
        if (mIsFullScreen) {
            mPlayerController.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onZoomClick(int orientation) {
        // Landscape hides the title bar and portrait shows it. Other values change nothing.
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            mTitleLl.setVisibility(View.GONE);
        }else if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            mTitleLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayOrPauseClick(boolean isPlaying) {
        // An event is logged only when isPlaying is true.
        if(isPlaying){
            MobclickAgent.onEvent(this, "speak_vioce_book_video_btn");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.phonetic_title_iframe_back_btn){
            // The title-bar back button calls finish directly, so it skips the fullscreen check in
            // onBackPressed.
            finish();
        }
    }
}
