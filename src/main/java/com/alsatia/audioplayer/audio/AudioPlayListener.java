/*
 * Receives the playback events that AudioPlayer reports, with positions and duration in whole
 * seconds; onSeekCompletion is optional and does nothing by default.
 */
package com.alsatia.audioplayer.audio;

public abstract class AudioPlayListener {

    /**
     * 播放出错回调
     */
    public abstract void onError(final int errorCode, final String msg);

    /**
     * 音频进度
     */
    public abstract void onProgress(final int value);

    public abstract void onPlay();

    public abstract void onCompletion();

    public abstract void onPause();

    /**
     * Called once the player is prepared, with the length in seconds.
     */
    public abstract void duration(final int duration) ;

    public void onSeekCompletion() {
    }


}
