/*
 * Provides a bottom-anchored dialog with three choices: take a picture, pick from the album, or
 * cancel. The two picture choices are forwarded to an OnItemClickListener supplied by the caller,
 * and taps on them do not dismiss the dialog here. Cancel dismisses it. Callers open it through
 * showDialog, which sizes the window before showing it.
 */
package com.alsatia.account.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsatia.account.R;
import com.alsatia.utils.ScreenUtils;

public class PictureBottomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTakePicture;
    private TextView mPhotoAlbum;
    private TextView mCancel;
    public OnItemClickListener mListener;

    public PictureBottomDialog(@NonNull Context context) {
        // Without an explicit theme the BottomDialog style is used.
        super(context, R.style.BottomDialog);
        this.mContext = context;
    }

    public PictureBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        // Called before setContentView, since a window feature cannot be requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);

        setContentView(R.layout.dialog_select_picture);
        mTakePicture = (TextView) findViewById(R.id.dialog_take_picture);
        mPhotoAlbum = (TextView) findViewById(R.id.dialog_photo_album);
        mCancel = (TextView) findViewById(R.id.dialog_select_picture_canel);
        mTakePicture.setOnClickListener(this);
        mPhotoAlbum.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Sizes the window to the full screen width and a fixed height in pixels, clears the
     * background and allows dismissal by an outside tap before showing.
     */
    public void showDialog() {
        WindowManager m = getWindow().getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ScreenUtils.getScreenWidthPx(mContext);    //宽度设置为屏幕
        p.height = 572;    //高度设置
        getWindow().setAttributes(p);     //设置生效

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(true);

        show();
    }

    /**
     * Without a listener the two picture options do nothing when tapped.
     */
    public void setOnItemClick(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_take_picture) {
            if (mListener != null) {
                mListener.takePicture();
            }
        } else if (v.getId() == R.id.dialog_photo_album) {
            if (mListener != null) {
                mListener.photoAlbum();
            }
        } else if (v.getId() == R.id.dialog_select_picture_canel) {
            dismiss();
        }
    }

    public interface OnItemClickListener {
        void takePicture();

        void photoAlbum();
    }
}
