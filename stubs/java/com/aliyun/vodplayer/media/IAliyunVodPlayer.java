// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// IAliyunVodPlayer: the higher player's state enum and listener interfaces.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    /** While a prepare is under way the state is still Idle. */
    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Error
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int progress);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }
}
