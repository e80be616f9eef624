/*
 * Callbacks the player adapters invoke to report preparation, loading, seeking, completion,
 * quality changes, info and errors; each adapter relays its SDK's events to one instance.
 */
package com.alsatia.mediaplayer.player;

public interface OnMediaPlayListener {
    void onPrepared();
    void onCompletion();
    void onStopped();
    void onCircleStart();
    void onSeekComplete();
    void onFirstFrameStart();
    void onLoadStart();
    void onLoadEnd();
    void onLoadProgress(int progress);

    void onError(int code, int extra, String msg);

    void onChangeQualitySuccess(String finalQuality);
    void onChangeQualityFail(int code, String msg);
    void onBufferingUpdate(int percent);

    void onInfo(int code, int extra);
}
