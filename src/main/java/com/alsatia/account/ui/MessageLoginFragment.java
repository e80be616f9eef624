/*
 * Logs a user in with a phone number and an SMS code. A shared TextWatcher enables the login and
 * get-code buttons from the field contents and from countDownTimerFinish, which a 60-second
 * CountDownTimer clears while it runs. The get-code click posts a signed request, and the login
 * click posts the phone and code and hands a successful LoginResponse to the host activity's
 * LoginListener. Server errors are parsed as ErrorResponse JSON and shown in the prompt line, and
 * onDetach cancels the timer and drops the listener.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.StatItemConsatnt;
import com.alsatia.account.model.ErrorResponse;
import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.account.utils.AccountUtils;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.UmengAnalyticsUtil;

/**
 * 短信登录
 */
public class MessageLoginFragment extends BaseFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private LoginListener mListener;
    private CountDownTimer mDownTimer;        //手机验证码获取倒计时器
    /**
     * Created on the first successful code request and reused for later ones.
     */
    private AccountRectDialogPrompt mPromptDialog;

    private EditText mAccountEdit;  // 手机号码

    private EditText mValidateCodeEdit; // 验证码

    private ImageButton mAccountDeleteBtn;

    private Button mLoginBtn;
    private TextView mValidateCodeTV;    // 获取验证码

    private TextView mForgetPasswordTv;

    private TextView mPromptTv;

    /**
     * True while no countdown is running: set in onCreate, cleared when a countdown starts and set
     * again in onFinish. The watcher re-enables the get-code button only while it is true.
     */
    private boolean countDownTimerFinish;

    public MessageLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument Bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static MessageLoginFragment newInstance(String param1, String param2) {
        MessageLoginFragment fragment = new MessageLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        countDownTimerFinish = true;
    }

    /**
     * Both edit fields share this watcher, so an edit to either one re-evaluates both buttons.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login is enabled only when the phone field is non-empty and the trimmed code has at
            // least 6 characters. For example, code "12345" keeps it disabled and resets the code
            // color, which also clears a red color set by a login error.
            if (!mAccountEdit.getText().toString().equals("")
                    && mAccountEdit.getText().toString() != null
                    && !mValidateCodeEdit.getText().toString().equals("")
                    && mValidateCodeEdit.getText().toString().trim().length() >= 6) {
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setEnabled(false);
                mValidateCodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color_content_3));
            }

            String phoneNum = mAccountEdit.getText().toString();
            // The get-code button needs exactly 11 characters, and at 11 it is enabled only if no
            // countdown is running, so typing during a countdown cannot cut the wait short.
            if (phoneNum.length() == 11) {
                if (countDownTimerFinish) {
                    mValidateCodeTV.setEnabled(true);
                }
            } else {
                mValidateCodeTV.setEnabled(false);
            }
            // Any edit hides an earlier error prompt.
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public int getLayoutRes(){return R.layout.fragment_message_login;}

    @Override
    protected void initUI(View view){
        mAccountEdit = (EditText) view.findViewById(R.id.account_login_message_account);
        mValidateCodeEdit = (EditText) view.findViewById(R.id.account_login_message_validate_code);
        mLoginBtn = (Button) view.findViewById(R.id.account_login_message_btn);
        mValidateCodeTV = (TextView) view.findViewById(R.id.account_login_get_validate_code);
        mPromptTv = (TextView) view.findViewById(R.id.account_login_message_prompt);
        mAccountDeleteBtn = (ImageButton) view.findViewById(R.id.account_login_message_account_delete_btn);
        mForgetPasswordTv = (TextView) view.findViewById(R.id.account_login_message_forget_password_tv);

        // Starts disabled until the watcher sees an 11-character number.
        mValidateCodeTV.setEnabled(false);
        mAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mValidateCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        mAccountEdit.addTextChangedListener(watcher);
        mValidateCodeEdit.addTextChangedListener(watcher);
        mLoginBtn.setOnClickListener(this);
        mValidateCodeTV.setOnClickListener(this);
        mAccountDeleteBtn.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);

        // The clear button is shown only while the phone field has focus.
        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    mAccountDeleteBtn.setVisibility(View.VISIBLE);
                }else
                {
                    mAccountDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The analytics event is sent right after the request starts, whatever its result.
        if(vId == R.id.account_login_message_btn){
            loginByValidateCode();
            UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.LOGIN_CONFIRM_BTN);
        }else if(vId == R.id.account_login_get_validate_code){
            // AccountUtils.isMobileNum is checked on click even though the watcher already
            // required 11 characters. A failing number shows the format prompt and starts no
            // request or countdown.
            if(!AccountUtils.isMobileNum(mAccountEdit.getText().toString())){
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(getActivity().getResources().getString(R.string.account_phone_format_wrong_prompt));
            }else{
                getValidateCode();
                // The label is read before the new countdown changes it, so it still tells a first
                // request apart from a repeat after a finished countdown.
                if(TextUtils.equals(mValidateCodeTV.getText().toString(),getResources().getString(R.string.get_verification_code))){
                    UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.LOGIN_VERTIFY_CODE);
                }else if(TextUtils.equals(mValidateCodeTV.getText().toString(),getResources().getString(R.string.get_verification_code_again))){
                    UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.LOGIN_REACQUIRE);
                }
                // Counts 60 seconds in 1-second ticks, and each tick shows the whole seconds left:
                // for example, 45300 ms left formats as 45. onFinish re-enables the button with
                // the get-again label that the analytics check above looks for.
                mDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mValidateCodeTV.setText(String.format(getString(R.string.resend_verification_code), millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        countDownTimerFinish = true;
                        mValidateCodeTV.setEnabled(true);
                        mValidateCodeTV.setText(getString(R.string.get_verification_code_again));
                    }
                }.start();
                // Set after start so that later edits firing the watcher keep the button disabled
                // until onFinish.
                countDownTimerFinish = false;
                mValidateCodeTV.setEnabled(false);
            }

        }else if (vId == R.id.account_login_message_account_delete_btn)
        {
            // Clearing the field fires the watcher, which then disables both buttons.
            mAccountEdit.setText("");
        }

        // Checked apart from the chain above; it opens the password reset screen.
        if (vId == R.id.account_login_message_forget_password_tv){
            startActivity(new Intent(getActivity(),ResetPasswordActivity.class));
        }
    }

    /**
     * @Annotation 获取验证码
     */
    public void getValidateCode() {
        String url = AccountConstant.SEND_VALIDATE_CODE;
        // The sign is the lower-case MD5 of phone + "1" + APPSECRET + timestamp. Here "1" is the
        // same value sent as Type, and the timestamp is in whole seconds, e.g. 1234567890123 ms
        // gives 1234567890. The same phone and timestamp go into the body.
        long timeStamp = System.currentTimeMillis() / 1000;
        String sign = mAccountEdit.getText().toString() + "1" + AccountConstant.APPSECRET + timeStamp;
        sign = AccountUtils.md5(sign).toLowerCase();

        JsonObject json = new JsonObject();
        json.addProperty("Type", 1);
        json.addProperty("CellPhone", mAccountEdit.getText().toString());
        json.addProperty("TimeStamp", timeStamp);
        json.addProperty("Sign", sign);
        HttpTaskUtil.getTask(false).reqHttpPost(url, json.toString(), new HttpCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse response) {
                LogUtil.d("getValidateCode() response = " + response);
                // a reply after the user left finds no activity to show it in
                if (!isAdded()) return;

                // The dialog is built once and reused. It is shown first, then given its icon and
                // success text, and touching outside it cannot cancel it.
                if(null == mPromptDialog){
                    mPromptDialog = new AccountRectDialogPrompt(getActivity(),R.style.DialogStyle);
                }
                mPromptDialog.show();
                mPromptDialog.setImageView(ContextCompat.getDrawable(getActivity(), R.drawable.account_pop_icon_carryout),false);
                mPromptDialog.setDescription(getString(R.string.get_validate_code_success));

                //设置点击dialog外面不能取消
                mPromptDialog.setCanceledOnTouchOutside(false);
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A body that does not parse as ErrorResponse throws into the catch, which only
                // prints the stack trace.
                try {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                    mPromptTv.setVisibility(View.VISIBLE);
                    mPromptTv.setText(errorResponse.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, SuccessResponse.class);
    }


    /**
     * @Annotation 验证码登陆
     */
    public void loginByValidateCode() {

        // Disabled while the request is outstanding so a second tap cannot send a duplicate; each
        // of the three callbacks enables it again.
        mLoginBtn.setEnabled(false);
        String url = AccountConstant.LOGIN_BY_VALIDATECODE;

        JsonObject json = new JsonObject();
        json.addProperty("CellPhone", mAccountEdit.getText().toString());
        json.addProperty("ValidateCode", mValidateCodeEdit.getText().toString());

        HttpTaskUtil.getTask(false).reqHttpPost(url, json.toString(), new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                LogUtil.d("checkValidateCode() response = " + response);
                mLoginBtn.setEnabled(true);
                // The listener is the host activity from onAttach; it is null after onDetach, so a
                // reply arriving then is dropped.
                if (null != mListener){
                    mListener.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(String errorMsg) {
                mLoginBtn.setEnabled(true);
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.d("checkValidateCode()  errorMsg = " + errorMsg);
                mLoginBtn.setEnabled(true);
                try {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                    mPromptTv.setVisibility(View.VISIBLE);
                    mPromptTv.setText(errorResponse.getMessage());
                    // Only a message containing that phrase turns the code text red. The watcher
                    // resets the color once the code is shorter than 6 characters or a field is
                    // empty.
                    if (errorResponse.getMessage().contains("验证码错误")){
                        mValidateCodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.red_color_error_prompt));

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, LoginResponse.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LoginListener throws here, so the success callback has a
        // target whenever the fragment is attached.
        if (context instanceof LoginListener) {
            mListener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnConstruFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancelling stops further ticks and onFinish from touching views after the fragment
        // leaves its activity.
        if(null != mDownTimer){
            mDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired under the same page name.
        UmengAnalyticsUtil.onPageStart("短信验证码登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalyticsUtil.onPageEnd("短信验证码登录");
    }
}
