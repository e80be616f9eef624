/*
 * Runs the phone sign-up screen: the user types a phone number, asks the server to send a
 * verification code for it, then submits that code for checking. The shared TextWatcher enables
 * the register button and the get-code label from the field contents. Tapping the label checks the
 * number with AccountUtils, calls getValidateCode and starts a 60-second countdown. Tapping
 * register calls checkValidateCode, whose success passes the server's validate token to the host
 * through RegisterFragmentListener. countDownTimerFinish is shared by the countdown and the
 * watcher, so typing cannot re-enable the label mid-countdown. The host activity must implement
 * the listener, which onAttach enforces.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.StatItemConsatnt;
import com.alsatia.account.model.ErrorResponse;
import com.alsatia.account.model.ValidateResponse;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.account.utils.AccountUtils;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.UmengAnalyticsUtil;

/**
 * RegisterFragment="注册"
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public TextView mTitle;
    public TextView mRightBtn;

    private EditText mAccountEdit;          // 账号
    private EditText mValidateCodeEdit;     // 验证码
    private Button mRegisterBtn;            // 注册按钮
    private TextView mValidateCodeTV;       // 获取验证码
    private TextView mProtocolTv;           // 用户协议
    private TextView mPromptTv;
    private ImageButton mAccountDeleteBtn;
    /**
     * Created on the first successful code request and reused by every later one.
     */
    private AccountRectDialogPrompt mPromptDialog;

    private String mParam1;
    private String mParam2;
    /**
     * Countdown for the current code request; each request replaces it, and it is cancelled on a
     * send error or on detach.
     */
    private CountDownTimer mDownTimer;
    /**
     * True while no countdown is running: set here in onCreate, false when a countdown starts, and
     * true again in the timer's onFinish.
     */
    private boolean countDownTimerFinish;
    /**
     * Set in onAttach and cleared in onDetach, so every use first checks it for null.
     */
    private RegisterFragmentListener mListener;
    private LinearLayout mAccountProtocolLl;

    /**
     * @return A new instance of fragment RegisterFragment.
     */
    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts true so the get-code label can enable as soon as an 11-character number is typed.
        countDownTimerFinish = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initUI(View view) {
        //头布局
        mTitle = (TextView) view.findViewById(R.id.account_title_layout_title);
        mRightBtn = (TextView) view.findViewById(R.id.account_title_layout_right_btn);
        mRightBtn.setOnClickListener(this);

        mTitle.setText(getActivity().getResources().getString(R.string.account_register));
        mRightBtn.setText(getActivity().getResources().getString(R.string.account_login));
        mRightBtn.setVisibility(View.VISIBLE);

        mAccountEdit = (EditText) view.findViewById(R.id.account_register_message_account);
        mValidateCodeEdit = (EditText) view.findViewById(R.id.account_register_message_validate_code);
        mRegisterBtn = (Button) view.findViewById(R.id.account_register_message_btn);
        mValidateCodeTV = (TextView) view.findViewById(R.id.account_register_get_validate_code);
        mProtocolTv = (TextView) view.findViewById(R.id.account_register_protocol_tv);
        mPromptTv = (TextView) view.findViewById(R.id.account_register_prompt);
        mAccountDeleteBtn = (ImageButton) view.findViewById(R.id.account_register_message_account_delete_btn);
        mAccountProtocolLl = (LinearLayout) view.findViewById(R.id.account_protocol_ll);
        // The protocol row is shown on this screen.
        mAccountProtocolLl.setVisibility(View.VISIBLE);

        mRegisterBtn.setOnClickListener(this);
        mValidateCodeTV.setOnClickListener(this);
        mProtocolTv.setOnClickListener(this);
        mAccountDeleteBtn.setOnClickListener(this);

        // The label stays disabled until the watcher sees an 11-character number with no countdown
        // running.
        mValidateCodeTV.setEnabled(false);
        mAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mValidateCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // One watcher serves both fields, so an edit to either re-evaluates both buttons.
        mAccountEdit.addTextChangedListener(watcher);
        mValidateCodeEdit.addTextChangedListener(watcher);
        //监听账号EditText 有无输入焦点
        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //监听账号EditText 有无输入焦点
                if (hasFocus) {
                    mAccountDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mAccountDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The right title button asks the host to switch to login; the analytics event is recorded
        // only when a host is attached.
        if (id == R.id.account_title_layout_right_btn) {
            if (null != mListener) {
                mListener.onRegisterFLoginClick();
                UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.LOGIN_SWITCH_BTN);
            }
        } else if (id == R.id.account_register_message_btn) {
            // Sends the typed number and code for checking; the button can only be tapped once the
            // watcher has enabled it.
            checkValidateCode();
            UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.REGISTER_CONFIRM_BTN);
        } else if (id == R.id.account_register_get_validate_code) {
            // This is a stricter check than the watcher's length-11 rule; a number that fails it
            // shows the format prompt and sends no request.
            if (!AccountUtils.isMobileNum(mAccountEdit.getText().toString())) {
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(getActivity().getResources().getString(R.string.account_phone_format_wrong_prompt));
            } else {
                getValidateCode();
                // The label text tells a first request from a repeat one. It shows the initial
                // string before any countdown and the "again" string after onFinish. Countdown
                // text never matches here, because the label is disabled while counting and so
                // cannot be clicked.
                if (TextUtils.equals(mValidateCodeTV.getText().toString(), getResources().getString(R.string.get_verification_code))) {
                    //首次获取验证码
                    UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.VERTIFY_CODE);
                } else if (TextUtils.equals(mValidateCodeTV.getText().toString(), getResources().getString(R.string.get_verification_code_again))) {
                    //再次获取验证码
                    UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.REACQUIRE);
                }
                // Runs for 60000 ms and ticks every 1000 ms. Each tick shows the whole seconds
                // left by integer division, so 59999 ms is shown as 59.
                mDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mValidateCodeTV.setText(String.format(getString(R.string.resend_verification_code), millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Ends the countdown by marking it finished, re-enabling the label and
                        // switching it to the get-again text.
                        countDownTimerFinish = true;
                        mValidateCodeTV.setEnabled(true);
                        mValidateCodeTV.setText(getString(R.string.get_verification_code_again));
                    }
                }.start();
                // These run right after start(), so the flag stays false for the whole countdown
                // and the watcher keeps the label disabled even if the number is edited.
                countDownTimerFinish = false;
                mValidateCodeTV.setEnabled(false);
            }
        } else if (id == R.id.account_register_protocol_tv) {
            // Opens the user agreement in AccountWebActivity, passing the address and title in a
            // bundle under the "webActivity" extra.
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), AccountWebActivity.class);
            bundle.putString("adUrl", "https://www.app-portal.example/Protocol/UserAgreement?platform=app");
            bundle.putString("title", getResources().getString(R.string.account_user_protocol_title));
            intent.putExtra("webActivity", bundle);
            startActivity(intent);
        } else if (id == R.id.account_register_message_account_delete_btn) {
            // Clearing the text fires the watcher, which disables both the register button and the
            // get-code label.
            mAccountEdit.setText("");
        }
    }

    /**
     * Asks the server to send a code to the typed number. The request is signed with a timestamp,
     * and success is reported in a prompt dialog.
     */
    public void getValidateCode() {
        String url = AccountConstant.SEND_VALIDATE_CODE;
        // The timestamp is in seconds, and the same value goes into both the signature and the
        // body.
        long timeStamp = System.currentTimeMillis() / 1000;

        // The signature is the lower-case MD5 of the phone number, the literal type "2",
        // AccountConstant.APPSECRET and the timestamp, joined in that order. It must match the
        // Type and TimeStamp fields sent below.
        String sign = AccountUtils.md5(mAccountEdit.getText().toString() + "2" + AccountConstant.APPSECRET + timeStamp).toLowerCase();
        JsonObject json = new JsonObject();
        // Type 2 is also sent by checkValidateCode, so both requests refer to the same kind of
        // code.
        json.addProperty("Type", 2);
        json.addProperty("CellPhone", mAccountEdit.getText().toString());
        json.addProperty("TimeStamp", timeStamp);
        json.addProperty("Sign", sign);

        HttpTaskUtil.getTask(false).reqHttpPost(url, json.toString(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("response = " + response);
                // a reply after the user left finds no activity to show it in
                if (!isAdded()) return;
                if (mPromptDialog == null) {
                    mPromptDialog = new AccountRectDialogPrompt(getActivity(), R.style.DialogStyle);
                }
                mPromptDialog.show();
                // The second argument is false here; ResetPasswordFragment passes true for its
                // in-progress prompt.
                mPromptDialog.setImageView(ContextCompat.getDrawable(getActivity(), R.drawable.account_pop_icon_carryout), false);
                mPromptDialog.setDescription(getString(R.string.get_validate_code_success));
                mPromptDialog.setCanceledOnTouchOutside(false);
                // Closing the prompt is left to the dialog's own dismissPromptDialog helper.
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The error body is parsed as ErrorResponse JSON, and its message is shown in the
                // prompt line.
                LogUtil.d("getValidateCode()  errorMsg = " + errorMsg);
                if (!isAdded()) return;
                Gson gson = new Gson();
                ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(errorResponse.getMessage());
                // cancel() stops the ticks, then calling onFinish() directly resets the flag, the
                // label text and its enabled state, so the user can retry at once instead of
                // waiting out 60 seconds.
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                    mDownTimer.onFinish();
                }
            }
        }, String.class);
    }

    /**
     * Sends the phone number and typed code for checking. On success the returned validate token
     * goes to the host through onRegisterClick.
     */
    public void checkValidateCode() {
        String url = AccountConstant.CHECK_VALIDATE_CODE;

        JsonObject json = new JsonObject();
        json.addProperty("Type", 2);
        json.addProperty("CellPhone", mAccountEdit.getText().toString());
        json.addProperty("ValidateCode", mValidateCodeEdit.getText().toString());

        HttpTaskUtil.getTask(false).reqHttpPost(url, json.toString(), new HttpCallback<ValidateResponse>() {
            @Override
            public void onSuccess(ValidateResponse response) {
                LogUtil.d("response = " + response);
                // The host receives the token and decides the next step.
                if (null != mListener) {
                    mListener.onRegisterClick(response.getValidateToken());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(errorResponse.getMessage());
                // When the server message contains the wrong-code phrase, the code text turns red.
                // The watcher turns it black again only once the code drops below 6 characters or
                // the number is emptied.
                if (errorResponse.getMessage().contains("验证码错误")) {
                    mValidateCodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.red_color_error_prompt));
                }
            }
        }, ValidateResponse.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement RegisterFragmentListener fails immediately with a
        // RuntimeException.
        if (context instanceof RegisterFragmentListener) {
            mListener = (RegisterFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnConstruFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancelling here stops ticks from writing to the label after the fragment has left its
        // activity.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }

    /**
     * Callbacks to the host: one switches to login, and one receives the validate token after a
     * successful code check.
     */
    public interface RegisterFragmentListener {
        void onRegisterFLoginClick();

        void onRegisterClick(String token);
    }

    /**
     * Runs after every edit of either field and recomputes the register button, the code text
     * colour and the get-code label.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Register is enabled only when the account is non-empty and the trimmed code has at
            // least 6 characters: "12345" leaves it disabled, while "123456" enables it.
            if (mAccountEdit.getText().toString().equals("") || mAccountEdit.getText().toString() == null
                    || mValidateCodeEdit.getText().toString().equals("") || mValidateCodeEdit.getText().toString().trim().length() < 6) {
                mRegisterBtn.setEnabled(false);
                // Resets the red wrong-code colour whenever register is disabled.
                mValidateCodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color_content_3));
            } else {
                mRegisterBtn.setEnabled(true);
            }
            String phoneNum = mAccountEdit.getText().toString();
            // Only exactly 11 characters allow a code request, and only if no countdown is
            // running. A 10-digit number disables the label; an 11-digit number enables it once
            // countDownTimerFinish is true.
            if (phoneNum.length() != 11) {
                mValidateCodeTV.setEnabled(false);
            } else {
                if (countDownTimerFinish) {
                    mValidateCodeTV.setEnabled(true);
                }
            }
            // 输入一改变就隐藏提示语句
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };

}
