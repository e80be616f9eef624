/*
 * Lists the playback lifecycle events a media player wrapper can receive; AudioPlayer feeds it
 * prepared, completion and error events from its MediaPlayer.
 */
package com.alsatia.audioplayer.audio;

public interface OnMediaPlayListener {

    void onPrepared();

    void onLoadStart();

    void onLoadEnd();

    void onLoadProgress(int progress);

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onStopped();

    void onCompletion();

    void onCircleStart();

    void onChangeQualitySuccess(String urls);

    void onChangeQualityFail(int what, String extra);

    void onError(int what, int extra, String msg);

    void onInfo(int what, int extra);

    void onFirstFrameStart();
}
