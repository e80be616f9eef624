/*
 * Compound view that shows a record icon with a wave animation beside it. start and stop switch
 * the icon between a stop image and a speak image and show or hide the running animation. Clicks
 * on the icon go to the listener passed to setOnClickListener, which this view keeps for itself
 * instead of setting on the container.
 */
package com.alsatia.audioplayer.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsatia.audioplayer.R;

/**
 * 录音按钮组合控件用于控制录音开始 停止和管理
 */

public class RecordingButton extends LinearLayout {

    private ImageView mRecordingAnimation;
    private ImageView mIvRecordingIcon;
    private AnimationDrawable mAnimation;
    private View.OnClickListener mClickListener;

    public RecordingButton(Context context) {
        super(context);
        initView(context);
    }

    public RecordingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.special_recording_button, this);
        mRecordingAnimation = (ImageView) findViewById(R.id.recording_animation);
        mIvRecordingIcon = (ImageView) findViewById(R.id.iv_recording_icon);
        // The recording_animation image's drawable must be an AnimationDrawable in the layout, or
        // this cast throws ClassCastException during construction.
        mAnimation = (AnimationDrawable) mRecordingAnimation.getDrawable();
        mIvRecordingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null){
                    mClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 开始录音 显示波浪动画
     */
    public void start(){
        mRecordingAnimation.setVisibility(VISIBLE);
        // The animation is made visible before it starts, so its frames run where they can be
        // seen.
        mAnimation.start();
        mIvRecordingIcon.setImageResource(R.drawable.custom_record_stop);
    }

    /**
     * 暂停波浪动画
     */
    public void stop(){
        // INVISIBLE rather than GONE keeps the animation's space, so the layout does not change
        // size between recording and idle.
        mRecordingAnimation.setVisibility(INVISIBLE);
        mAnimation.stop();
        mIvRecordingIcon.setImageResource(R.drawable.custom_record_speck);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overrides View.setOnClickListener without calling super, so taps on the container itself
        // do nothing. Only taps on the icon reach l, with the icon as the view argument.
        this.mClickListener = l;
    }
}
