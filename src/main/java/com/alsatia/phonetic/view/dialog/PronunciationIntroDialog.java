/*
 * Shows a pronunciation introduction dialog with an image loaded from a URL by Glide, a text
 * description, and a close icon that dismisses it. onCreate looks the views up after
 * super.onCreate, so setIntroImg and setDescription must be called only once the dialog has been
 * created, for example after show(); before that the view fields are still null.
 */
package com.alsatia.phonetic.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alsatia.phonetic.R;

public class PronunciationIntroDialog extends BaseDialog {
    /**
     * Kept for Glide.with in setIntroImg.
     */
    private Context mContext;
    private ImageView mCloseBtn;
    private TextView mDescription;
    private ImageView mIntroImg;
    private View.OnClickListener mSureListener;
    private View.OnClickListener mCloseListener;


    public PronunciationIntroDialog(Context context) {
        super(context, R.style.phonetic_custom_dialog);
        mContext = context;
    }

    public PronunciationIntroDialog(@NonNull Context context,
                                    @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public int getViewRes() {
        return R.layout.dialog_pronunciation_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDescription = (TextView) findViewById(R.id.dialog_pronunction_introduction_descripiton_tv);
        mCloseBtn = (ImageView) findViewById(R.id.dialog_pronunction_introduction_close_iv);
        mIntroImg = (ImageView) findViewById(R.id.dialog_pronunction_introduction_img);
        // The close icon dismisses the dialog directly, and callers get no click callback for it.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Glide loads the image asynchronously and places it in the image view once it is ready.
     */
    public void setIntroImg(String url) {
        Glide.with(mContext).load(url).into(mIntroImg);
    }

    public void setDescription(String des) {
        mDescription.setText(des);
    }

}
