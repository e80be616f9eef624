/*
 * Shows a two-button prompt with a title and a description, and passes clicks on the sure and
 * cancel buttons to listeners supplied by the caller. Views are looked up in onCreate, so the text
 * setters and setHighlightPosition must run after the dialog is created. The listener setters can
 * be called at any time before a click, because the click handlers read the listener fields only
 * when a click happens. No click handler here dismisses the dialog; that is left to the listeners.
 */
package com.alsatia.phonetic.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alsatia.phonetic.R;

public class SureCancelPromptDialog extends BaseDialog{
private Context mContext;

private TextView mTitle;
private TextView mDescription;

private TextView mCancelBtn;

private TextView mSureBtn;

private View.OnClickListener mSureListener;
private View.OnClickListener mCloseListener;


public SureCancelPromptDialog(Context context) {
        super(context, R.style.phonetic_custom_dialog);
        mContext = context;
        }

public SureCancelPromptDialog(@NonNull Context context,
@StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        }

@Override
public int getViewRes() {
        return R.layout.dialog_sure_cancel_prompt;
        }

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = ((TextView) findViewById(R.id.dialog_title_tv));
        mDescription = ((TextView) findViewById(R.id.dialog_descripiton_tv));
        mCancelBtn = ((TextView) findViewById(R.id.dialog_cancel_button));
        mSureBtn = ((TextView) findViewById(R.id.dialog_sure_button));

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Requires setCloseClickListener to have been called before the cancel button is clicked;
        // the same holds for setSureClickListener and the sure button.
        mCloseListener.onClick(v);
        }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        mSureListener.onClick(v);
        }
        });
        }

/**
 * Position 0 gives the sure button the filled theme background with white text, and the cancel
 * button the outlined style in the primary colour; any other value swaps the two styles.
 */
public void setHighlightPosition(int position) {
        if (position == 0) {
        mSureBtn.setBackgroundResource(R.drawable.btn_theme_color_selector);
        mSureBtn.setTextColor(Color.WHITE);

        mCancelBtn.setBackgroundResource(R.drawable.word_trans_radio_btn_selector);
        mCancelBtn.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));

        } else {
        mSureBtn.setBackgroundResource(R.drawable.word_trans_radio_btn_selector);
        mSureBtn.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));

        mCancelBtn.setBackgroundResource(R.drawable.btn_theme_color_selector);
        mCancelBtn.setTextColor(Color.WHITE);

        }
        }

public void setTitle(String title) {
        mTitle.setText(title);
        }

public void setDescription(String des) {
        mDescription.setText(des);
        }

/**
 * The right-button text goes to the cancel view, while setLeftBtnText sets the sure view.
 */
public void setRightBtnText(String des) {
        mCancelBtn.setText(des);
        }

public void setLeftBtnText(String des) {
        mSureBtn.setText(des);
        }

public void setSureClickListener(View.OnClickListener listener) {
        mSureListener = listener;
        }

public void setCloseClickListener(View.OnClickListener listener) {
        mCloseListener = listener;
        }

}
