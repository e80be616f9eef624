/*
 * Implements MediaPlayer by picking one concrete adapter when it is built and forwarding every
 * call to it without change, so callers depend only on the interface. The constructor is private,
 * so createMediaPlayer is the only way to get an instance. Building one adds the adapter's
 * SurfaceView to the given container straight away. Calling release on the proxy destroys the
 * underlying SDK player and empties that container.
 */
package com.alsatia.mediaplayer.player;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.alsatia.mediaplayer.QualityValue;
import com.alsatia.mediaplayer.player.aliyun.AliVcMediaplayer;
import com.alsatia.mediaplayer.player.aliyun.AliyunMediaPlayer;

public class MediaPlayerProxy implements MediaPlayer {

    /**
     * Chooses the adapter: ALI_BASIC_PLAYER builds AliVcMediaplayer and ALI_HIGHER_PLAYER builds
     * AliyunMediaPlayer.
     */
    public enum PlayerType {
        ALI_HIGHER_PLAYER,
        ALI_BASIC_PLAYER
    }

    /**
     * The single adapter that every method forwards to; only the constructor assigns it, so it
     * stays non-null for the proxy's lifetime, even after release.
     */
    private MediaPlayer mPlayer;

    /**
     * Public factory, since the constructor is private; the container passed here receives the
     * adapter's SurfaceView before this method returns.
     */
    public static MediaPlayerProxy createMediaPlayer(@NonNull PlayerType type,
                                                     @NonNull Activity context,
                                                     @NonNull ViewGroup container) {
        return new MediaPlayerProxy(type, context, container);
    }

    private MediaPlayerProxy(@NonNull PlayerType type, @NonNull Activity context, @NonNull ViewGroup container) {
        switch (type) {
            case ALI_BASIC_PLAYER:
                mPlayer = new AliVcMediaplayer(context, container);
                break;
            case ALI_HIGHER_PLAYER:
                mPlayer = new AliyunMediaPlayer(context, container);
                break;
            // No current PlayerType reaches this branch, but it keeps mPlayer assigned if a new
            // constant is added without its own case.
            default:
                mPlayer = new AliyunMediaPlayer(context, container);
        }

    }

    @Override
    public void prepare(@NonNull String vid, @NonNull String akid, @NonNull String akSecret, @NonNull String token) {
        // The basic adapter ignores akid, akSecret and token and prepares vid as a path, so this
        // branch only logs an error and the call is still delegated.
        if (mPlayer instanceof AliVcMediaplayer) {
            Log.e(MediaPlayer.class.getSimpleName(), "unsupport");
        }
        mPlayer.prepare(vid, akid, akSecret, token);
    }

    @Override
    public void prepare(@NonNull String path, String videoTitle) {
        mPlayer.prepare(path, videoTitle);
    }

    @Override
    public void prepare(String path) {
        mPlayer.prepare(path);
    }

    @Override
    public void startPlay() {
        mPlayer.startPlay();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void replay() {
        mPlayer.replay();
    }

    @Override
    public void seekTo(int millis) {
        mPlayer.seekTo(millis);
    }

    @Override
    public void setCirclePlay(boolean isCircle) {
        mPlayer.setCirclePlay(isCircle);
    }

    @Override
    public void changeQuality(@NonNull QualityValue quality) {
        mPlayer.changeQuality(quality);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPosition() {
        return mPlayer.getBufferPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        mPlayer.setAutoPlay(isAutoPlay);
    }

    @Override
    public void setVolume(int volume) {
        mPlayer.setVolume(volume);
    }

    @Override
    public void setMuteMode(boolean muteMode) {
        mPlayer.setMuteMode(muteMode);
    }

    @Override
    public void setScreenBrightness(int brightness) {
        mPlayer.setScreenBrightness(brightness);
    }

    @Override
    public void setPlaySpeed(float transferSpeed) {
        mPlayer.setPlaySpeed(transferSpeed);
    }

    @Override
    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        mPlayer.setOnMediaPlayListener(listener);
    }

    @Override
    public void setVideoSize(int width, int height) {
        mPlayer.setVideoSize(width, height);
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void release() {
        // Destroys the adapter's SDK player and empties the container; the proxy keeps its adapter
        // reference, so later calls reach an adapter whose player is null.
        mPlayer.release();
    }

}
