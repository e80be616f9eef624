package com.alsatia.mediaplayer.player;

import android.support.annotation.NonNull;

import com.alsatia.mediaplayer.QualityValue;

/**
 * Common playback contract. MediaPlayerProxy picks one implementation and forwards every call to
 * it, so a method added here must also be added to both Aliyun player classes.
 */
public interface MediaPlayer {

    /**
     * 准备音视频
     *
     * @param vid       视频Id
     * @param akid      aliyun账号id
     * @param akSecret  aliyun账号密钥id
     * @param token     sts token
     */
    void prepare(@NonNull String vid, @NonNull String akid, @NonNull String akSecret, @NonNull String token);

    /**
     * 直接播放本地文件
     *
     * @param filePath      文件路径
     * @param videoTitle    视频名称
     */
    void prepare(@NonNull String filePath, String videoTitle);


    void prepare(String path);

    void startPlay();

    void pause();

    void stop();

    boolean isPlaying();

    void replay();

    void seekTo(int millis);

    /**
     * 设置循环播放
     *
     * @param isCircle 是否
     */
    void setCirclePlay(boolean isCircle);

    /**
     * 改变分辨率
     *
     * @param quality 分辨率
     */
    void changeQuality(@NonNull QualityValue quality);

    long getCurrentPosition();

    int getBufferPosition();

    long getDuration();

    void setAutoPlay(boolean isAutoPlay);

    /**
     * 设置音量
     * @param volume    音量
     */
    void setVolume(int volume);

    /**
     * 静音模式
     * @param muteMode  是否静音
     */
    void setMuteMode(boolean muteMode);

    /**
     * 设置屏幕亮度
     * @param brightness    亮度
     */
    void setScreenBrightness(int brightness);

    /**
     * 播放速度
     * @param transferSpeed 播放速度
     */
    void setPlaySpeed(float transferSpeed);

    void setOnMediaPlayListener(OnMediaPlayListener listener);

    void setVideoSize(int width, int height);

    void reset();

    void release();

    /**
     * Info codes in the 100 to 105 range. Both implementations pass the SDK's own what value to
     * onInfo unchanged; nothing here translates it into these constants.
     */
    int MEDIA_INFO_UNKNOW = 100;
    int MEDIA_INFO_BUFFERING_START = 101;
    int MEDIA_INFO_BUFFERING_END = 102;
    int MEDIA_INFO_TRACKING_LAGGING = 103;
    int MEDIA_INFO_NETWORK_ERROR = 104;
    int MEDIA_INFO_BUFFERING_PROGRESS = 105;
}
