/*
 * Wraps an AudioPlayer in a compound view with a play/pause icon, elapsed and total time labels
 * and a seek bar, playing either a network URL or a disk path chosen by whichever setter was
 * called last. Taps and seek-bar drags go to the player, and the player reports back through
 * mAudioPlayListener. That listener updates the views and the isPlay and isPause flags, which
 * decide what the next tap does. The first tap prepares the source; later taps toggle pause and
 * resume through audioPause until onCompletion or initData clears isPlay. Until setHttpPlayingUrl
 * or setDiskPlayingUrl is called with a non-empty URL, a tap prepares nothing.
 */
package com.alsatia.audioplayer.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsatia.audioplayer.R;
import com.alsatia.audioplayer.audio.AudioPlayListener;
import com.alsatia.audioplayer.audio.AudioPlayer;
import com.alsatia.utils.StringUtil;

/**
 * 音频播放器主入口View
 */

public class AudioPlayerView extends LinearLayout {

    private TextView mTvPlayingTime;
    private TextView mTvTotalTime;
    /**
     * The seek bar's max is the duration reported by the player and its progress is the reported
     * position, both in the units passed to StringUtil.formatTime.
     */
    private SeekBar mSeekBar;
    //网络文件地址
    private String mHttpPlayerUrl;
    //控制播放图片
    private ImageView mIvControl;
    //播放器
    private AudioPlayer mAudioPlaying;
    //播放器状态 Boolean值
    private boolean isPlay = false;
    /**
     * isPause follows the player's callbacks (onPlay, onPause, onCompletion) and initData. It
     * starts true so that audioPause and pause treat an idle player as paused.
     */
    private boolean isPause = true;
    //要播放的音频在磁盘上
    private String mDiskPlayerUrl;
    //播放的地址，磁盘或者网络
    private String mPath;
    //播放时间
    private int mTotalTime;
    //播放状态监听
    public AudioListener mAudioListener;

    //播放点击
    public static abstract class onPlayClickListener {
        public abstract void onClick();
    }

    //播放按钮点击监听
    public onPlayClickListener mPlayClickListener;

    //播放状态 向外通知
    public static abstract class AudioListener {
        /**
         * Within this view, onPlay is called when playback starts and onStop only on completion,
         * not on pause or error.
         */
        public abstract void onPlay();
        public abstract void onStop();
    }

    /**
     *
     * 播放器状态监听
     */
    AudioPlayListener mAudioPlayListener = new AudioPlayListener() {

        @Override
        public void onPlay() {
            if (mAudioListener != null){
                mAudioListener.onPlay();
            }
            // isPlay stays true through later pauses, so further taps go to audioPause instead of
            // preparing the source again.
            isPlay = true;
            isPause = false;
            mIvControl.setImageResource(R.drawable.listening_pause_bg);
        }

        @Override
        public void duration(int duration) {
            mTvTotalTime.setText(StringUtil.formatTime(duration));
            // With max set to the duration, the positions passed to setProgress in onProgress fill
            // the bar in proportion.
            mSeekBar.setMax(duration);
        }

        @Override
        public void onProgress(int progress) {
            // The seek bar is disabled in initView and enabled here on the first position report,
            // unless setEnabled or isAudioPlayClickable has already turned it on.
            if (!mSeekBar.isEnabled()){
                mSeekBar.setEnabled(true);
            }
            mTvPlayingTime.setText(StringUtil.formatTime(progress));
            mSeekBar.setProgress(progress);
        }

        @Override
        public void onPause() {
            // isPlay is left true, so the next tap resumes through audioPause rather than
            // preparing again.
            isPause = true;
            mIvControl.setImageResource(R.drawable.listening_play_bg);
        }

        @Override
        public void onCompletion() {
            if (mAudioListener != null){
                mAudioListener.onStop();
            }
            // Puts the time label, bar and icon back to the start, and clears both flags so the
            // next tap prepares from the beginning.
            mTvPlayingTime.setText(StringUtil.formatTime(0));
            mSeekBar.setProgress(0);
            mIvControl.setImageResource(R.drawable.listening_play_bg);
            isPause = true;
            isPlay = false;
        }

        @Override
        public void onError(int errorcode, String msg) {
            // Only the icon is reset here. A player error is followed by onCompletion, which
            // resets isPlay and isPause, so a tap after an error prepares again.
            mIvControl.setImageResource(R.drawable.listening_play_bg);
        }
    };

    public AudioPlayerView(Context context) {
        super(context);
        initView(context,null);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.audio_player_view, this);
        mIvControl = (ImageView) findViewById(R.id.audio_player_view_iv_control);
        mTvTotalTime = (TextView) findViewById(R.id.audio_player_view_tv_total_time);
        mTvPlayingTime = (TextView) findViewById(R.id.audio_player_view_tv_playing_time);
        mSeekBar = (SeekBar) findViewById(R.id.audio_player_view_progressbar);
        // true: the player reports the position to onProgress once a second while playing.
        mAudioPlaying = new AudioPlayer(getContext(),mAudioPlayListener,true);
        mIvControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayClickListener != null) {
                    mPlayClickListener.onClick();
                }
                // Before the first onPlay, a tap prepares the current source and asks it to play
                // at once; after that, a tap toggles pause and resume.
                if (!isPlay) {
                    audioPlaying(true);
                } else {
                    audioPause();
                }
            }
        });

        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses only if playback is running, so the audioPause call when the drag ends
                // sees isPause true and resumes.
                if (!isPause) {
                    mAudioPlaying.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After the seek, audioPause calls start whenever isPause is true. A drag
                // therefore ends in playback whether it began paused or began playing, provided
                // onPause has been reported by then.
                int progerss = seekBar.getProgress();
                mAudioPlaying.seek(progerss);
                audioPause();
            }
        });
    }

    /**
     * Despite the name, this toggles: it calls start when isPause is true and pause otherwise.
     * isPause itself changes only through the player's callbacks and initData.
     */
    public void audioPause(){
        if (isPause) {
            mAudioPlaying.start();
        } else {
            mAudioPlaying.pause();
        }
    }

    /**
     *  播放磁盘或者网络文件，先判断是网络地址还是磁盘地址
     */
    public void audioPlaying(boolean immediateToPlay){
            // mPath holds the tag set by the last URL setter. With no setter called, or an empty
            // URL for the chosen tag, neither branch runs and nothing is prepared.
            if (TextUtils.equals(mPath, "Http") && !TextUtils.isEmpty(mHttpPlayerUrl)) {
                mAudioPlaying.prepareToPlay(mHttpPlayerUrl, immediateToPlay);
            } else if (TextUtils.equals(mPath, "Disk") && !TextUtils.isEmpty(mDiskPlayerUrl)) {
                mAudioPlaying.prepareToDiskPlay(mDiskPlayerUrl,immediateToPlay);
            }
    }

    /**
     * 暂停播放
     */
    public void pause(){
        // Unlike audioPause, this only pauses, and it does nothing when already paused.
        if (!isPause){
            mAudioPlaying.pause();
        }
    }

    /**
     * 销毁播放
     */
    public void destory(){
        mAudioPlaying.destory();
    }

    /**
     * 停止播放
     */
    public void stop(){
        mAudioPlaying.stop();
    }

    /**
     * 设置播放磁盘文件地址
     * @param url
     */
    public void setDiskPlayingUrl(String url){
        // The last setter called picks the source. The other URL is kept but not used until its
        // own setter is called again.
        this.mPath = "Disk";
        this.mDiskPlayerUrl = url;
    }

    /**
     * 设置播放网络文件文件地址
     * @param url
     */
    public void setHttpPlayingUrl(String url){
        this.mPath = "Http";
        this.mHttpPlayerUrl = url;
    }

    /**
     * 初始化组件
     */
    public void initData(){
        // Resets the display and the flags to the not-started state without calling the player, so
        // the next tap prepares the source again. The total shown is mTotalTime from setTotalTime,
        // not the duration the player reported.
        mIvControl.setImageResource(R.drawable.listening_play_bg);
        mTvTotalTime.setText(StringUtil.formatTime(mTotalTime));
        mTvPlayingTime.setText(StringUtil.formatTime(0));
        mSeekBar.setProgress(0);
        isPause = true;
        isPlay = false;
    }

    /**
     * 设置播放的时长
     * @param time
     */
    public void setTotalTime(int time){
        this.mTotalTime = time;
        if (mTvTotalTime != null) {
            mTvTotalTime.setText(StringUtil.formatTime(mTotalTime));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Overrides View.setEnabled without calling super, so only the seek bar changes; the
        // container and the control icon keep their state.
        mSeekBar.setEnabled(enabled);
    }

    /**
     * 设置监听
     * @param mAudioListener
     */
    public void setAudioListener(AudioListener mAudioListener){
        this.mAudioListener =mAudioListener;
    }

    /**
     * 设置是否可以播放当前音频
     * @param clickable
     */
    public void isAudioPlayClickable(boolean clickable){
        // Turns taps on the icon and dragging on the seek bar on or off together.
        mIvControl.setClickable(clickable);
        mSeekBar.setEnabled(clickable);
    }

    public void setOnPlayClickListener(onPlayClickListener clickListener){
        this.mPlayClickListener = clickListener;
    }



}
