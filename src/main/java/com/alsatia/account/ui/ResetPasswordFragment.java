/*
 * Lets a user set a new password with a validate token received from the previous step. Two masked
 * fields must match; the watcher enables the confirm button. A click sends the token and new
 * password through resetPassword and shows a progress dialog. The request callbacks rewrite that
 * same dialog to show success or failure. Dismissing the success prompt closes the activity.
 */
package com.alsatia.account.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener{
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "param1";
    public TextView mTitle;
    public ImageButton mLeftBtn;
    private EditText mPassword1Edit;
    private EditText mPassword2Edit;
    private ImageButton mPassword1DeleteBtn;
    private ImageButton mPassword2DeleteBtn;
    private Button mSureBtn;
    private TextView mPromptTv;
    private LinearLayout mProtocolTv;

    private String mParam1;
    private String mParam2;
    /**
     * Token read from the arguments in onCreate and sent with the reset request.
     */
    private String mValidateToken;

    /**
     * One dialog covers the whole request: it is created on the confirm click, then updated by the
     * callbacks.
     */
    private AccountRectDialogPrompt mPromptDialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ResetPasswordFragment.
     */
    public static ResetPasswordFragment newInstance(String token) {
        // The token is stored in the fragment arguments under ARG_PARAM1, which the framework
        // keeps across fragment recreation; onCreate reads it back.
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the token stays null.
        if (getArguments() != null) {
            mValidateToken = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_set_password;
    }

    @Override
    protected void initUI(View view) {

        mTitle = (TextView) view.findViewById(R.id.account_title_layout_title);
        mLeftBtn = (ImageButton) view.findViewById(R.id.account_title_layout_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mPassword1Edit = (EditText) view.findViewById(R.id.account_set_password_1);
        mPassword2Edit = (EditText) view.findViewById(R.id.account_set_password_2);
        mPassword1DeleteBtn = (ImageButton) view.findViewById(R.id.account_set_password_1_delete_btn);
        mPassword2DeleteBtn = (ImageButton) view.findViewById(R.id.account_set_password_2_delete_btn);
        mSureBtn = (Button) view.findViewById(R.id.account_set_password_btn);
        mPromptTv = (TextView) view.findViewById(R.id.account_set_password_prompt);
        mProtocolTv = (LinearLayout) view.findViewById(R.id.account_set_password_protocol_ll);
        // The protocol row from the shared layout is hidden on this screen.
        mProtocolTv.setVisibility(View.GONE);

        mTitle.setText(getString(R.string.account_reset_password));

        mLeftBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mPassword1DeleteBtn.setOnClickListener(this);
        mPassword2DeleteBtn.setOnClickListener(this);

        mPromptTv.setVisibility(View.INVISIBLE);
        mPassword1Edit.setHint(getString(R.string.account_input_new_password_hint));
        mPassword2Edit.setHint(getString(R.string.account_input_new_password_again_hint));
        // One watcher serves both fields, so an edit to either re-evaluates the confirm button.
        mPassword1Edit.addTextChangedListener(watcher);
        mPassword2Edit.addTextChangedListener(watcher);
        //隐藏密码
        mPassword1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPassword2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //监听EditText 有无输入焦点
        mPassword1Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //监听密码EditText 有无输入焦点
                if (hasFocus) {
                    mPassword1DeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mPassword1DeleteBtn.setVisibility(View.GONE);
                }
            }
        });
        mPassword2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //监听密码EditText 有无输入焦点
                if (hasFocus) {
                    mPassword2DeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mPassword2DeleteBtn.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button closes the hosting activity, cast to ResetPasswordActivity.
        if (id == R.id.account_title_layout_left_btn) {
            ((ResetPasswordActivity) getActivity()).finish();
        } else if (id == R.id.account_set_password_btn) {
            // A mismatch only shows the prompt and sends nothing; the watcher hides the prompt
            // again on the next edit.
            if(!mPassword1Edit.getText().toString().equals(mPassword2Edit.getText().toString())){
                mPromptTv.setVisibility(View.VISIBLE);
            }else{
                mPromptTv.setVisibility(View.INVISIBLE);
                // The callbacks write to mPromptDialog, which this branch creates just after
                // starting the request.
                resetPassword();
                if (mPromptDialog == null) {
                    mPromptDialog = new AccountRectDialogPrompt(getContext(), R.style.DialogStyle);
                }
                mPromptDialog.show();
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(),R.drawable.account_cancel_icon),true);
                mPromptDialog.setDescription(getString(R.string.changing));
                mPromptDialog.setCanceledOnTouchOutside(false);
            }
        } else if (id == R.id.account_set_password_1_delete_btn) {
            mPassword1Edit.setText("");
        } else if (id == R.id.account_set_password_2_delete_btn) {
            mPassword2Edit.setText("");
        }
    }

    /**
     * Posts the validate token and the first password field to the reset endpoint. Both fields are
     * equal here, because onClick checks that before calling this.
     */
    public void resetPassword() {
        String url = AccountConstant.RESET_PASSWORD;

        JsonObject json = new JsonObject();
        json.addProperty("ValidateToken", mValidateToken);
        json.addProperty("UserPwd", mPassword1Edit.getText().toString());
        HttpTaskUtil.getTask(false).reqHttpPost(url, json.toString(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("response = " + response);
                // a reply after the user left finds no activity to show it in
                if (!isAdded()) return;
                // Success turns the progress dialog into a success message that can be dismissed
                // by touching outside it.
                mPromptDialog.setDescription(getString(R.string.account_reset_password_success));
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(),R.drawable.account_cancel_icon),false);
                mPromptDialog.setCanceledOnTouchOutside(true);
                // the screen closes once the success prompt is dismissed, so the dialog never outlives it
                mPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isAdded()) getActivity().finish();
                    }
                });
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtil.d("errorMsg = " + errorMsg);
                if (!isAdded()) return;
                // On failure the dialog shows the failure text and can be dismissed by an outside
                // touch, so the user stays on the screen and can try again.
                mPromptDialog.setDescription(getString(R.string.account_reset_password_fail));
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(),R.drawable.account_cancel_icon),false);
                mPromptDialog.setCanceledOnTouchOutside(true);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isAdded()) return;
                // A server error looks the same to the user as a network error; the error code is
                // not used.
                mPromptDialog.setDescription(getString(R.string.account_reset_password_fail));
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(),R.drawable.account_cancel_icon),false);
                mPromptDialog.setCanceledOnTouchOutside(true);
            }
        }, String.class);
    }

    /**
     * Shows msg in a centred toast with a custom layout.
     */
    public void showToast(String msg) {
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_custom_view_reset_password, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.toast_costomer_view_tv);
        ImageView ivImage = (ImageView) view.findViewById(R.id.toast_costomer_view_image);
        tvMessage.setText(msg);
        toast.setView(view);
        toast.show();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Confirm is enabled only when both fields are non-empty and the trimmed second field
            // has at least 6 characters. For example, "abc" and "abcdef" enable it; the mismatch
            // is caught only on click.
            if(mPassword1Edit.getText().toString().equals("") || mPassword1Edit.getText().toString() == null
                    || mPassword2Edit.getText().toString().equals("") || mPassword2Edit.getText().toString().trim().length() < 6){
                mSureBtn.setEnabled(false);
            }else{
                mSureBtn.setEnabled(true);
            }
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };
}
