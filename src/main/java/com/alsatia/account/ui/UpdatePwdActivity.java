/*
 * Lets a signed-in user change their password. Two masked fields hold the original and new
 * password, and confirming posts both to the reset-password endpoint while a dialog shows
 * progress. On success the dialog switches to its success state and is dismissed, and its dismiss
 * listener closes the activity. On failure the dialog stays open with the failure text. start
 * opens the screen with a slide animation, and onBackPressed plays the reverse pair.
 */
package com.alsatia.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.ui.base.BaseActivity;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;

/**
 * 修改密码页面
 */

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    public ImageButton mLeftBtn;
    public TextView mTitle;
    /**
     * Set to the activity in initUI; the request callbacks use it to load their dialog icons.
     */
    private Context mContext;
    private EditText mOriginalEdit, mNewEdit;
    private TextView mPromptTv, mForgetTv;
    private Button mSureBtn;
    private ImageButton mOriginalDeleteBtn, mNewDeleteBtn;
    /**
     * Built on the first confirm click and reused afterwards; the request callbacks update this
     * same instance.
     */
    private AccountRectDialogPrompt mPromptDialog;

    private String mValidateToken;

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The confirm button enables only when both the original and new fields are non-empty;
            // for example "old1" with "" keeps it disabled.
            if (mOriginalEdit.getText().toString().equals("") ||
                    (mOriginalEdit.getText().toString() == null) || mNewEdit.getText().toString().equals("") || (mNewEdit.getText().toString() == null)) {
                mSureBtn.setEnabled(false);
            } else {
                mSureBtn.setEnabled(true);
            }
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Opens with left_in/left_out; onBackPressed applies right_in/right_out on the way out.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UpdatePwdActivity.class);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.left_in, R.anim.left_out).toBundle());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_update_password;
    }

    /**
     * The screen needs no data before it is shown, so no initial request is made.
     */
    @Override
    public void getInitialRequest() {

    }

    /**
     * 初始化界面
     */
    @Override
    public void initUI() {
        // Assigned before anything else, so the callbacks started from onClick always have a
        // context for getDrawable.
        mContext = this;
        //标题
        mTitle = (TextView) findViewById(R.id.account_title_layout_title);
        mLeftBtn = (ImageButton) findViewById(R.id.account_title_layout_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mOriginalEdit = (EditText) findViewById(R.id.activity_update_pwd_original);
        mNewEdit = (EditText) findViewById(R.id.activity_update_pwd_new);
        mOriginalDeleteBtn = (ImageButton) findViewById(R.id.activity_update_pwd_original_delete_btn);
        mNewDeleteBtn = (ImageButton) findViewById(R.id.activity_update_pwd_new_delete_btn);
        mSureBtn = (Button) findViewById(R.id.activity_update_pwd_new_sure_btn);
        mPromptTv = (TextView) findViewById(R.id.activity_update_pwd_new_prompt);
        mForgetTv = (TextView) findViewById(R.id.activity_update_pwd_new_forget_tv);
        mTitle.setText(getString(R.string.account_update_password));
        mLeftBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mOriginalDeleteBtn.setOnClickListener(this);
        mNewDeleteBtn.setOnClickListener(this);
        mForgetTv.setOnClickListener(this);

        mPromptTv.setVisibility(View.INVISIBLE);
        // The hints are set here, so they override any hints in the layout.
        mOriginalEdit.setHint(getString(R.string.input_original_password));
        mNewEdit.setHint(getString(R.string.input_new_password));
        mOriginalEdit.addTextChangedListener(watcher);
        mNewEdit.addTextChangedListener(watcher);

        mOriginalEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each field shows its clear button only while it has focus.
        mOriginalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                    @Override
                                                    public void onFocusChange(View v, boolean hasFocus) {
                                                        if (hasFocus) {
                                                            mOriginalDeleteBtn.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mOriginalDeleteBtn.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }

        );

        mNewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                    @Override
                                                    public void onFocusChange(View v, boolean hasFocus) {
                                                        if (hasFocus) {
                                                            mNewDeleteBtn.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mNewDeleteBtn.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
        );

    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.account_title_layout_left_btn) {
            // This calls finish directly, so the right_in/right_out transition set in
            // onBackPressed is not applied on this path.
            finish();
        } else if (id == R.id.activity_update_pwd_new_sure_btn) {
            // No length or match check runs here; the button can be clicked only when the watcher
            // has enabled it, meaning both fields are non-empty. The request starts, and then the
            // progress dialog is shown and ignores outside touches.
            resetPassword();
            if (mPromptDialog == null) {
                mPromptDialog = new AccountRectDialogPrompt(this, R.style.DialogStyle);
            }
            mPromptDialog.show();
            mPromptDialog.setImageView(ContextCompat.getDrawable(this, R.drawable.my_pop_icon_laoding), true);
            mPromptDialog.setDescription(getString(R.string.changing));
            mPromptDialog.setCanceledOnTouchOutside(false);
        } else if (id == R.id.activity_update_pwd_original_delete_btn) {
            mOriginalEdit.setText("");
        } else if (id == R.id.activity_update_pwd_new_delete_btn) {
            mNewEdit.setText("");
        } else if (id == R.id.activity_update_pwd_new_forget_tv) {
            // Opens the find/reset flow on top of this activity, which stays in the back stack.
            FindResetPwdActivity.start(this);
        }
    }


    /**
     * 重置密码
     */
    public void resetPassword() {

        // mValidateToken is never assigned in this class, so it is sent as whatever null value
        // JsonObject writes; the change is authorised by the session's access token (the request
        // header) together with the original password.
        String url = AccountConstant.RESET_PASSWORD;
        // The body carries "ValidateToken", "OriginalPwd" and "UserPwd", with both passwords taken
        // as typed.
        JsonObject object = new JsonObject();
        object.addProperty("ValidateToken", mValidateToken);
        object.addProperty("OriginalPwd", mOriginalEdit.getText().toString());
        object.addProperty("UserPwd", mNewEdit.getText().toString());
        //网络获取

        HttpTaskUtil.getTask(false).reqHttpPost(url, object.toString(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("response = " + response);
                // The success text shows until the dialog's delayed dismiss, which then closes the
                // activity, so the dialog never outlives it.
                mPromptDialog.setDescription(getString(R.string.account_update_password_success));
                mPromptDialog.setImageView(ContextCompat.getDrawable(mContext, R.drawable.my_pop_icon_carryout), false);
                mPromptDialog.setCanceledOnTouchOutside(true);
                // The listener is set before the dismiss call, so closing the dialog in any way
                // also finishes the activity.
                mPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtil.d("errorMsg = " + errorMsg);
                // On failure the dialog is not dismissed; it shows the error icon and text and
                // becomes cancellable by an outside touch, so the user can close it and retry.
                mPromptDialog.setDescription(getString(R.string.account_update_password_fail));
                mPromptDialog.setImageView(ContextCompat.getDrawable(mContext, R.drawable.my_pop_icon_error), false);
                mPromptDialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // This variant only delegates to the base callback and does not change the dialog
                // itself.
                super.onError(errorCode, errorMsg);
            }
        }, String.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the exit transition replaces the default animation for
        // this finish.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
