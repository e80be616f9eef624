/*
 * Runs the first step of password recovery: the user types a phone number, requests an SMS code,
 * types the code, and "next" sends both to the server for checking. One TextWatcher on both fields
 * decides after every edit whether "next" and the get-code control are enabled. The
 * countDownTimerFinish flag ties that watcher to the 60-second CountDownTimer that each code
 * request starts, so editing cannot re-enable the control during a countdown. A successful check
 * passes the server's validate token to the host activity through FindPasswordFragmentListener,
 * which onAttach requires; onDetach drops the listener and cancels the timer.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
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
import com.alsatia.account.model.ErrorResponse;
import com.alsatia.account.model.ValidateResponse;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.account.utils.AccountUtils;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.UmengAnalyticsUtil;

/**
 * 找回密码(第一步) Activity(ResetPasswordActivity) 中的一个  Fragment
 * <p/>
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FindPasswordFragment.FindPasswordFragmentListener} interface
 * to handle interaction events.
 * Use the {@link FindPasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindPasswordFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ImageButton mLeftBtn;
    public TextView mTitle;

    private String mParam1;
    private String mParam2;

    private EditText mAccountEdit; // 输入框中的用户账号名（手机号）

    private EditText mValidateCodeEdit; // 输入框中的验证码编辑文字

    private ImageButton mAccountDeleteBtn; // 删除输入框中输入的账号名

    private Button mNextBtn; // 下一步按钮

    /**
     * True while no code countdown is running. onCreate sets it true, each code request sets it
     * false, and the timer's onFinish sets it true again; the watcher reads it before enabling the
     * get-code control.
     */
    private boolean countDownTimerFinish;

    /**
     * Holds the most recent countdown so onDetach can cancel it; each code request replaces the
     * reference with a new timer.
     */
    private CountDownTimer mDownTimer; // 验证码60s后可重新获取验证码

    private TextView mValidateCodeTV; // 获取验证码按钮（显示倒计时）

    /**
     * Set in onAttach from the host context and cleared in onDetach, which is why the success path
     * of checkValidateCode checks it for null before use.
     */
    private FindPasswordFragmentListener mListener; // 接口回调，传递验证token

    private TextView mPromptTv; // 格式判断的提示信息

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FindPasswordFragment.
     */
    public static FindPasswordFragment newInstance() {
        // No arguments are passed, so the fragment has nothing in its arguments bundle.
        return new FindPasswordFragment();
    }

    public FindPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countDownTimerFinish = true;
    }

    @Override
    public int getLayoutRes() {
        // Reuses the fragment_register layout; initUI replaces its title, button text, hint and
        // input types for recovery.
        return R.layout.fragment_register;
    }

    @Override
    protected void initUI(View view) {
        mTitle = (TextView) view.findViewById(R.id.account_title_layout_title);
        mLeftBtn = (ImageButton) view.findViewById(R.id.account_title_layout_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);

        mAccountEdit = (EditText) view.findViewById(R.id.account_register_message_account);
        mValidateCodeEdit = (EditText) view.findViewById(R.id.account_register_message_validate_code);
        mNextBtn = (Button) view.findViewById(R.id.account_register_message_btn);
        mValidateCodeTV = (TextView) view.findViewById(R.id.account_register_get_validate_code);
        mPromptTv = (TextView) view.findViewById(R.id.account_register_prompt); // 验证码错误提示
        mAccountDeleteBtn = (ImageButton) view.findViewById(R.id.account_register_message_account_delete_btn);

        mTitle.setText(getString(R.string.account_find_password));// 找回密码
        mNextBtn.setText(getString(R.string.account_next_step));// 下一步
        mLeftBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mValidateCodeTV.setOnClickListener(this);
        mAccountDeleteBtn.setOnClickListener(this);

        // Starts disabled because the account field starts empty; only the watcher enables it,
        // once the number has 11 characters.
        mValidateCodeTV.setEnabled(false);
        mAccountEdit.setHint(getString(R.string.find_passwrod_hint));
        // The account field takes phone input and the code field digits only, matching what the
        // two requests send as CellPhone and ValidateCode.
        mAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mValidateCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // TextWatcher是实现对EditText改变事件监听的类，先new出一个watcher对象，然后通过addTextChangedListener来设置监听
        mAccountEdit.addTextChangedListener(watcher);
        // Both fields share one watcher, so an edit to either field re-evaluates both the "next"
        // button and the get-code control.
        mValidateCodeEdit.addTextChangedListener(watcher);

        // The delete button shows only while the account field has focus, so it never clears a
        // field the user is not working in.
        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mAccountDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mAccountDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 实现对EditText改变事件监听的类，
     * 先new出一个watcher对象，然后通过addTextcHangedListener来设置监听
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * 若账号名与验证码都不为空，下一步按钮置为可用状态
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Either field being empty disables "next" and also resets the account text from the
            // red that an "未注册" error sets back to grey.
            if (mAccountEdit.getText().toString().equals("") || mAccountEdit.getText().toString() == null ||
                    mValidateCodeEdit.getText().toString().equals("") || mValidateCodeEdit.getText().toString() == null) {
                mNextBtn.setEnabled(false);
               // 账号名或验证码被删除，账号名的字体颜色由红色变回灰色
               mAccountEdit.setTextColor(ContextCompat.getColor(getContext(),R.color.black_color_content_3));
            } else {
                mNextBtn.setEnabled(true);
            }

            String phoneNum = mAccountEdit.getText().toString();
            // The get-code control depends only on length here; the number's format is checked in
            // onClick. Example: typing the 11th digit of 13812345678 with no countdown running
            // enables it; 10 or 12 characters disable it even mid-countdown, and 11 characters
            // during a countdown leave it disabled.
            if (phoneNum.length() == 11) {
                if (countDownTimerFinish) {
                    mValidateCodeTV.setEnabled(true);
                }
            } else {
                mValidateCodeTV.setEnabled(false);
            }
            // 点击获取验证码后未获取到验证码，提示"未注册"时开始编辑文字，将提示文本隐藏
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Click Event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the four ids are the ones initUI registered this
        // listener on.
        int id = v.getId();
        if (id == R.id.account_title_layout_left_btn) {
            ((ResetPasswordActivity) getActivity()).finish(); // 关闭 Activity（ResetPasswordActivity 中的 Fragment）

        } else if (id == R.id.account_register_message_btn) {
            // 校验验证码
            checkValidateCode(); // 点击“下一步” --> 校验验证码

        } else if (id == R.id.account_register_get_validate_code) {
            // 获取验证码时，对手机号进行格式判断（格式不对，直接显示红框提示，反之对号码是否注册进行判断）
            if (!AccountUtils.isMobileNum(mAccountEdit.getText().toString())) {
                // 显示手机号格式错误提示
                mPromptTv.setVisibility(View.VISIBLE);
                // A number that fails AccountUtils.isMobileNum shows the format prompt and returns
                // without a request or a countdown, so the control stays enabled for another try.
                mPromptTv.setText(getActivity().getResources().getString(R.string.account_phone_format_wrong_prompt));

            } else {
                // 获取验证码
                getValidateCode();
                // 开始倒计时（60s）
                mDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates the remaining time, e.g. 59999 ms shows 59,
                        // and the label counts down until onFinish replaces it.
                        mValidateCodeTV.setText(String.format(getString(R.string.resend_verification_code), millisUntilFinished / 1000));// 重发验证码（59）
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the control whatever the current number length is; the
                        // watcher applies the 11-character rule again on the next edit.
                        countDownTimerFinish = true;
                        mValidateCodeTV.setEnabled(true);
                        mValidateCodeTV.setText(getString(R.string.get_verification_code_again));// 重新获取验证码
                    }
                }.start();
                // Set right after start so that edits made during the countdown do not re-enable
                // the control through the watcher.
                countDownTimerFinish = false;
                mValidateCodeTV.setEnabled(false);
            }

        } else if (id == R.id.account_register_message_account_delete_btn) {
            // Setting empty text fires the watcher, which disables both "next" and the get-code
            // control.
            mAccountEdit.setText("");
        }
    }

    /**
     * 获取验证码
     */
    public void getValidateCode() {

        // Signs the request so the server can check it: the sign covers the phone number, the type
        // "3", the app secret and the timestamp.
        String url = AccountConstant.SEND_VALIDATE_CODE;
        // The same seconds value goes into both the TimeStamp field and the signed string, so the
        // two must come from this one variable.
        long timeStamp = System.currentTimeMillis() / 1000; // 精度：秒
        // 转换成小写的32位值
        String lowerCaseSing = AccountUtils.md5(mAccountEdit.getText().toString() + "3" + AccountConstant.APPSECRET + timeStamp).toLowerCase();

        // The body is the JSON text of these four properties; Sign is the lowercased md5 built
        // above, and its "3" matches Type.
        JsonObject params = new JsonObject();
        params.addProperty("Type", 3); // 3=找回密码
        params.addProperty("CellPhone", mAccountEdit.getText().toString());
        params.addProperty("TimeStamp", timeStamp);
        params.addProperty("Sign", lowerCaseSing);

        // The HTTP callbacks touch views and getActivity(), so their error paths return early once
        // the fragment is detached.
        HttpTaskUtil.getTask(false).reqHttpPost(url, params.toString(), new HttpCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Success only logs; the countdown was already started in onClick before this
                // request returned.
                LogUtil.d("getValidateCode() response = " + response);
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            /**
             * 错误信息中含"未注册"时，账号名显示为红色
             * @param errorCode
             * @param errorMsg
             */
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.d("getValidateCode()  errorMsg = " + errorMsg);
                if (!isAdded()) return;
                Gson gson = new Gson();
                // errorMsg is parsed as an ErrorResponse JSON body, and its message is shown in
                // the prompt under the fields.
                ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(errorResponse.getMessage());

                // An "未注册" message turns the account text red; the watcher sets it back to grey
                // once either field is emptied.
                if (errorResponse.getMessage().contains("未注册")) {
                    mAccountEdit.setTextColor(ContextCompat.getColor(getContext(),R.color.red_color_error_prompt));
                }
            }

        }, String.class);
    }

    /**
     * 校验验证码
     */
    public void checkValidateCode() {
        // Sends phone number, typed code and Type 3 without a timestamp or signature; the answer
        // is parsed as ValidateResponse.
        String url = AccountConstant.CHECK_VALIDATE_CODE;

        JsonObject params = new JsonObject();
        params.addProperty("Type", 3); // 3=找回密码
        params.addProperty("CellPhone", mAccountEdit.getText().toString());
        params.addProperty("ValidateCode", mValidateCodeEdit.getText().toString());

        HttpTaskUtil.getTask(false).reqHttpPost(url, params.toString(), new HttpCallback<ValidateResponse>() {

            @Override
            public void onSuccess(ValidateResponse response) {
                LogUtil.d("checkValidateCode() response = " + response);

                if (mListener != null) {
                    // Hands the server's validate token to the host; if the fragment has been
                    // detached the listener is null and nothing is passed on.
                    mListener.onFindPwFNextClick(response.getValidateToken());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            /**
             * 错误信息中含"验证码错误"时，验证码显示为红色
             */
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Runs HttpCallback's own handling first, then stops if the fragment is no longer
                // added.
                super.onError(errorCode, errorMsg);
                if (!isAdded()) return;
                Gson gson = new Gson();
                ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(errorResponse.getMessage());

                // A "验证码错误" message turns the code text red.
                if (errorResponse.getMessage().contains("验证码错误")) {
                    mValidateCodeEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.red_color_error_prompt));
                }
            }

        }, ValidateResponse.class);
    }

    /**
     * 将 Fragment 关联到 Activity 时，回调 onAttach()
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws at attach time, before
        // any view or request exists.
        if (context instanceof FindPasswordFragmentListener) {
            mListener = (FindPasswordFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnConstruFragmentListener");
        }
    }

    /**
     * 取消 Fragment 与 Activity 关联时，回调 onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener and cancelling the countdown means no token or tick reaches the
        // detached fragment from this class.
        mListener = null;
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface FindPasswordFragmentListener {
        /**
         * Receives the validate token from a successful code check.
         */
        void onFindPwFNextClick(String validateToken);
    }

    /**
     * 页面统计部分
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so each visible
        // period is counted once.
        UmengAnalyticsUtil.onPageStart("找回密码");
    }


    @Override
    public void onPause() {
        super.onPause();
        UmengAnalyticsUtil.onPageEnd("找回密码");
    }
}
