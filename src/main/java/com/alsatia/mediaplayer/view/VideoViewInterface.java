/*
 * Contract between a playback controller and its on-screen controls: the controller pushes state
 * through these methods, and taps come back through OnVideoViewClickListener. VideoPlayerView is
 * the implementation shown.
 */
package com.alsatia.mediaplayer.view;

import android.view.ViewGroup;

public interface VideoViewInterface {
    void hideDefaultPoster();

    void showDefaultPoster();

    void setPlayViewVisible(boolean visible);

    boolean isPlayViewVisible();

    void onPlay();                              //视频开始播放

    void onPause();                             //视频暂停

    void reset();                               //重置界面

    void setPlaySpeed(float speed);             //设置倍速

    void setOnVideoViewClickListener(OnVideoViewClickListener mOnVideoViewClickListener);   //设置回调

    void setDuration(int duration);             //设置视频总时长

    void updateProgress(int progress);          //更新进度

    void onError();                             //视频播放出错

    void setDefaultImage(int resId);             //重置默认图片

    void hideErrorView();                       //隐藏全部错误布局

    void showLoading();                        //加载中

    void showNetworkUselessNotifaction();       //网络不可用

    void showMobileNetworkNotifaction();        //用户流量通知

    /**
     * In VideoPlayerView, true shows the panel with both strings and blocks play/pause and
     * seeking; false hides it and ignores the strings.
     */
    void showExceptionNotifaction(boolean show, String btnStr, String desStr);

    /**
     * VideoPlayerView expects an ActivityInfo screen orientation constant here.
     */
    void onConfigurationChanged(int newConfig);

    /**
     * Container into which the player renders video.
     */
    ViewGroup getPlayerView();
}
