// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliVcMediaPlayer, the basic player: the same device as AliyunVodPlayer (state, position clock,
// listener calls posted to the main Looper), which it holds and plays a local source on; its
// listeners are adapted to the basic player's.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

public class AliVcMediaPlayer implements MediaPlayer {

    private final AliyunVodPlayer mPlayer;

    /**
     * The SurfaceView is ignored; the SDK renders video into it.
     */
    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        mPlayer = new AliyunVodPlayer(context);
    }

    /**
     * Empty here; the SDK renders into this Surface.
     */
    public void setVideoSurface(Surface surface) {
    }

    /**
     * Empty here; the SDK adjusts its output to the changed surface.
     */
    public void setSurfaceChanged() {
    }

    /**
     * Accepts a network address (scheme://...) or an existing local file (a path or file://).
     * An empty source reports ALIVC_ERROR_NO_INPUTFILE, a missing file ALIVC_ERR_INVALID_INPUTFILE;
     * otherwise onPrepared follows, with the duration known.
     */
    public void prepareToPlay(String source) {
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(source);
        mPlayer.prepareAsync(builder.build());
    }

    /** Starts or resumes the clock; called while preparing, it starts once prepared. */
    public void play() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    /** Stops playing; the position stays where it was. Play again needs a new prepareToPlay. */
    public void stop() {
        mPlayer.stop();
    }

    public boolean isPlaying() {
        return mPlayer.getPlayerState() == PlayerState.Started;
    }

    /** Moves the clock to ms (kept within the duration) in a prepared state; onSeekCompleted follows. */
    public void seekTo(int ms) {
        mPlayer.seekTo(ms);
    }

    public void setCirclePlay(boolean circle) {
        mPlayer.setCirclePlay(circle);
    }

    public int getCurrentPosition() {
        return (int) mPlayer.getCurrentPosition();
    }

    /** The whole source counts as buffered once prepared. */
    public int getBufferPosition() {
        return mPlayer.getBufferingPosition();
    }

    public int getDuration() {
        return (int) mPlayer.getDuration();
    }

    public void setVolume(int volume) {
        mPlayer.setVolume(volume);
    }

    public void setMuteMode(boolean mute) {
        mPlayer.setMuteMode(mute);
    }

    public void setScreenBrightness(int brightness) {
        mPlayer.setScreenBrightness(brightness);
    }

    /** Scales how fast the clock moves; values not above 0 are ignored. */
    public void setPlaySpeed(float speed) {
        mPlayer.setPlaySpeed(speed);
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : listener::onPrepared);
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : listener::onSeekCompleted);
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        mPlayer.setOnStoppedListner(listener == null ? null : listener::onStopped);
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : listener::onCompleted);
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : (code, extra, desc) -> listener.onError(code, desc));
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        mPlayer.setOnFirstFrameStartListener(listener == null ? null : listener::onFrameInfoListener);
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : listener::onInfo);
    }

    /** Back to Idle with no source; listeners and settings stay. */
    public void reset() {
        mPlayer.reset();
    }

    /** Ends the player: nothing pending runs and no listener is called again. */
    public void destroy() {
        mPlayer.release();
    }
}
