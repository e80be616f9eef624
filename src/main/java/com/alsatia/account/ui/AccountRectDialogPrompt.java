/*
 * A prompt dialog with one icon and one text line, sized to 85% of the screen width, that can spin
 * its icon and can close after a delay. dismissPromptDialog stores the dialog to close and starts
 * a 500 ms CountDownTimer, whose onFinish dismisses that dialog if it is still showing. Views are
 * looked up in onCreate, so setImageView and setDescription need the dialog to be created first.
 */
package com.alsatia.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.account.R;

public class AccountRectDialogPrompt extends Dialog {
    private View.OnClickListener mCloseListener;

    private TextView mDescriptionTv;
    private ImageView mImageView;

    private View.OnClickListener mSureListener;

    private long mDuration;

    public AccountRectDialogPrompt mPromptDialog;

    public int mListViewMaxHeight;

    /**
     * Runs 500 ms with 10 ms ticks. The ticks do nothing; only onFinish acts.
     */
    CountDownTimer timer = new CountDownTimer(500, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Both checks skip the dismiss if no dialog was given or it was already closed during
            // the wait.
            if (mPromptDialog != null && mPromptDialog.isShowing()) {
                mPromptDialog.dismiss();
            }
            timer.cancel();
        }
    };

    private Context mContext;


    public AccountRectDialogPrompt(Context context) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
    }

    public AccountRectDialogPrompt(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * 实例化dialog设置大小位置等属性
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager windowManager = getWindow().getWindowManager();
        // Example: a 1080 px wide display gives a width of 918 px, and a 1920 px tall display
        // gives mListViewMaxHeight of 960.
        int width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.85);
        mListViewMaxHeight = (int) (windowManager.getDefaultDisplay().getHeight() * 0.5);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // Android requires a window feature to be requested before content is added, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_dialog_prompt);
        mDuration = 100;

        mDescriptionTv = (TextView) findViewById(R.id.account_describe_tv);

        mImageView = (ImageView) findViewById(R.id.account_prompt_iv);

    }


    /**
     * When isSending is true, the rotate animation is loaded from resources and started on the
     * icon. When false, any running animation is cleared so the icon stands still.
     */
    public void setImageView(Drawable drawable, boolean isSending) {
        mImageView.setImageDrawable(drawable);
        if (isSending) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sending_rotate_animation);
            if (rotateAnimation != null) {
                mImageView.startAnimation(rotateAnimation);
            } else {
                mImageView.setAnimation(rotateAnimation);
                mImageView.startAnimation(rotateAnimation);
            }
        } else {
            mImageView.clearAnimation();
        }
    }


    public void setDescription(String descripe) {
        mDescriptionTv.setText(descripe);
    }


    /**
     * The dialog passed in, which may be another instance, is what the timer dismisses once it
     * finishes.
     */
    public void dismissPromptDialog(AccountRectDialogPrompt promptDialog) {
        mPromptDialog = promptDialog;
        timer.start();
    }
}
