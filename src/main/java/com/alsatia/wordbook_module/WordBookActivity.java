/*
 * Hosts the React Native component named WordBook inside a custom layout that pairs the React root
 * view with a loading overlay. A custom ReactActivityDelegate inflates that layout before it
 * starts loading. It builds launch properties from the serialized intent extras and returns the
 * layout's root view. The overlay stays visible until the root view attaches to a React instance.
 * The activity also reports resume and pause to the Umeng analytics agent and measures the seconds
 * spent in each foreground session.
 */
package com.alsatia.wordbook_module;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.alsatia.utils.LogUtil;
import com.alsatia.wordbook_module.model.WordBookInfo;
import com.alsatia.wordbook_module.model.WordBookLeakFilling;
import com.alsatia.wordbook_module.model.WordBookTask;
import com.alsatia.wordbook_module.model.WordBookUser;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 单词本React Native页面
 * </pre>
 */
public class WordBookActivity extends ReactActivity {
    /**
     * Intent extra names, reused as the keys of the initial properties passed to the React
     * component.
     */
    public static final String TYPE = "to_type";
    public static final String TASKS = "tasks";
    public static final String LEAK_FILLING = "leakFilling";
    public static final String HOME = "home";
    public static final String USER = "user";

    /**
     * One-shot listener: it removes itself as soon as the React context first initializes;
     * onDestroy removes it if it never fired.
     */
    private ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener = new ReactInstanceManager
            .ReactInstanceEventListener() {

        @Override
        public void onReactContextInitialized(ReactContext context) {
            LogUtil.d("onReactContextInitialized---" + System.currentTimeMillis());
            mReactActivityDelegate.getReactInstanceManager().removeReactInstanceEventListener(mReactInstanceEventListener);
        }
    };

    private ReactActivityDelegate mReactActivityDelegate;
    private ViewGroup mLoadingContainer;
    private View mLoadingView;
    private ReactRootView mReactRootView;
    /**
     * Milliseconds the overlay stays after the root view attaches: 2000 while React is still cold,
     * otherwise 0.
     */
    private int mHideLoadingDelay = 0;

    private long mTime;//记录onResume的时间

    @Override
    protected String getMainComponentName() {
        return "WordBook";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("start---" + System.currentTimeMillis());
        // The delegate already exists here because ReactActivity builds it in its constructor; the
        // listener is added before super.onCreate so it is registered before the delegate starts
        // loading the React app.
        mReactActivityDelegate.getReactInstanceManager()
                .addReactInstanceEventListener(mReactInstanceEventListener);
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Makes the volume keys adjust media audio while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LogUtil.d("end---" + System.currentTimeMillis());
    }

    /**
     * Left empty because the delegate hands its root view to setContentView(View); ignoring that
     * call keeps the inflated layout, which already contains the root view.
     */
    @Override
    public void setContentView(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume---" + System.currentTimeMillis());
        mTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        long time=System.currentTimeMillis();
        // Whole seconds in the foreground: resumed at 10000 ms and paused at 75500 ms gives 65.
        long duration = (time - mTime) / 1000;
        putAddWordsStudySuration(duration);
        MobclickAgent.onPause(this);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            // Inflated and added to the container only on the first call; every call sets and
            // starts a fresh frame animation as the icon background.
            mLoadingView = View.inflate(this, R.layout.loading, null);
            mLoadingContainer.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ImageView loadingIcon = mLoadingView.findViewById(R.id.loading_icon);
        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable
                .loading_frame_anim);
        loadingIcon.setBackground(animationDrawable);
        animationDrawable.start();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.bringToFront();
        mLoadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Does nothing if the overlay was never shown.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingContainer.removeView(mLoadingView);
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 将学习时长（秒）写入JSON对象
     */
    private void putAddWordsStudySuration(Long time) {
        JSONObject jo = new JSONObject();
        try {
            // The duration is stored under wordsStudyDuration; a JSONException is only printed.
            jo.put("wordsStudyDuration", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        mReactActivityDelegate = new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // Inflated before super.onCreate, because createRootView runs as the delegate
                // loads the app and returns the root view and container found here.
                setContentView(R.layout.wordbook_layout);
                mReactRootView = findViewById(R.id.reactRootView);
                mLoadingContainer = findViewById(R.id.container);
                super.onCreate(savedInstanceState);
            }

            @Override
            protected Bundle getLaunchOptions() {
                LogUtil.d("wordbook","getLaunchOptions");
                String toType = getIntent().getStringExtra(TYPE);
                WordBookInfo home = (WordBookInfo) getIntent().getSerializableExtra(HOME);
                WordBookUser user = (WordBookUser) getIntent().getSerializableExtra(USER);
                Bundle initialProperties = new Bundle();
                // The home and user extras must be present for every launch, since their maps are
                // built without a null check.
                initialProperties.putBundle(HOME, Arguments.toBundle(home.toWritableMap()));
                initialProperties.putBundle(USER, Arguments.toBundle(user.toWritableMap()));
                // Each known type sends its own data plus an empty map for the other key, so the
                // component always receives both keys; any other type sends neither.
                if (TextUtils.equals(WordBookConstant.FIND_TASKS, toType)) {
                    WordBookTask task = (WordBookTask) getIntent().getSerializableExtra(TASKS);
                    initialProperties.putBundle(TASKS, Arguments.toBundle(task.toWritableMap()));
                    initialProperties.putBundle(LEAK_FILLING, Arguments.toBundle(new WritableNativeMap()));
                } else if (TextUtils.equals(WordBookConstant.GET_FA_STAT_IN_P2, toType)) {
                    WordBookLeakFilling leakFilling = (WordBookLeakFilling) getIntent().getSerializableExtra
                            (LEAK_FILLING);
                    initialProperties.putBundle(LEAK_FILLING, Arguments.toBundle(leakFilling.toWritableMap()));
                    initialProperties.putBundle(TASKS, Arguments.toBundle(new WritableNativeMap()));
                }
                return initialProperties;
            }


            @Override
            protected ReactRootView createRootView() {
                mHideLoadingDelay = 0;
                // No host instance, or one that has not begun creating its context, means a cold
                // start, so the overlay is held for 2000 ms after attach; a warm start hides it
                // with no delay.
                if (!getReactNativeHost().hasInstance()) {
                    mHideLoadingDelay = 2000;
                } else if (!getReactInstanceManager().hasStartedCreatingInitialContext()) {
                    mHideLoadingDelay = 2000;
                }

                showLoading();

                mReactRootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
                    @Override
                    public void onAttachedToReactInstance(ReactRootView rootView) {
                        LogUtil.d("onAttachedToReactInstance---" + System.currentTimeMillis());
                        // Posted on the root view so hideLoading runs on the UI thread after the
                        // chosen delay.
                        mReactRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, mHideLoadingDelay);
                     }
                });

                return mReactRootView;
            }
        };

        return mReactActivityDelegate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactActivityDelegate.getReactInstanceManager().removeReactInstanceEventListener(mReactInstanceEventListener);
    }

}
