/*
 * Callback through which VideoPlayerView hands seek gestures and play/pause, zoom, retry and speed
 * taps to the code driving playback.
 */
package com.alsatia.mediaplayer.view;

public interface  OnVideoViewClickListener {
    void beiginSeek();
    void endSeek(int mProgressValue);
    void onPauseOrPlayClick();
    void onZoomBtClick();
    void onErrorBtClick();
    void onSetPlaySpeedBtClick(float mPlaySpeed);
}
