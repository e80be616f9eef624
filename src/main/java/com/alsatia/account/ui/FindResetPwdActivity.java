/*
 * Runs the second step of password recovery as its own activity: it shows the phone number and
 * lets the user request an SMS code, enter it and a new password, and confirm. Confirming opens a
 * loading dialog and chains two requests: checkValidateCode posts the code, and its success calls
 * resetPassword with the returned token and the new password. The shared mPromptDialog then shows
 * success, which finishes the activity when the dialog closes, or failure, which leaves it open
 * for another try. A shared TextWatcher and the countDownTimerFinish flag govern the confirm and
 * get-code controls as in the first step.
 */
package com.alsatia.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.model.ErrorResponse;
import com.alsatia.account.model.ValidateResponse;
import com.alsatia.account.ui.base.BaseActivity;
import com.alsatia.account.utils.AccountUtils;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;

/**
 * <h1>找回密码==>第二步</h1>
 * <p>
 * 找回密码（重置密码类）
 */
public class FindResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ImageButton mLeftBtn;

    public TextView mTitle;

    private String mParam1;
    private String mParam2;

    private EditText mNewPwd; // 重置密码
    private EditText mValidateCodeEdit; // 验证码输入框
    private TextView mPhoneNum; // 手机号码
    public ImageButton mNewPwdDeleteBtn; // 删除重置密码中的文字
    private TextView mPromptTv; // 验证码错误的提示

    private Button mSureBtn; // 确认修改

    /**
     * True while no code countdown runs; set true in onCreate, false on each code request and true
     * again in the timer's onFinish.
     */
    private boolean countDownTimerFinish;

    /**
     * Holds the latest countdown so onDestroy can cancel it; each code request replaces it.
     */
    private CountDownTimer mDownTimer;

    private TextView mValidateCodeTV;

    /**
     * Created on the first confirm and reused on later ones; both the failure path of
     * checkValidateCode and the callbacks of resetPassword update or dismiss it.
     */
    private AccountRectDialogPrompt mPromptDialog; // 自定义提示对话框

    public static void start(Activity context) {
        Intent intent = new Intent(context, FindResetPwdActivity.class);
        // Starts the activity with a scene-transition options bundle made from the calling
        // activity.
        ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle());
    }

    public FindResetPwdActivity() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countDownTimerFinish = true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_find_reset_pwd;
    }

    /**
     * activty中需要初始化请求得到数据
     */
    @Override
    public void getInitialRequest() {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initUI() {

        mTitle = (TextView) findViewById(R.id.account_title_layout_title);
        mLeftBtn = (ImageButton) findViewById(R.id.account_title_layout_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mPhoneNum = (TextView) findViewById(R.id.activity_find_reset_pwd_phone_number);
        // The number shown here is what both requests send as CellPhone and what the watcher's
        // 11-character test reads.
        mPhoneNum.setText("13000000000");

        mValidateCodeEdit = (EditText) findViewById(R.id.activity_find_reset_pwd_validate_et);
        mValidateCodeTV = (TextView) findViewById(R.id.activity_find_reset_pwd_get_validate_code);

        mNewPwd = (EditText) findViewById(R.id.activity_find_reset_pwd_new_pwd);
        mNewPwdDeleteBtn = (ImageButton) findViewById(R.id.activity_find_reset_pwd_new_pwd_delete_btn);
        mPromptTv = (TextView) findViewById(R.id.activity_find_reset_pwd_prompt);

        mSureBtn = (Button) findViewById(R.id.activity_find_reset_pwd_sure_btn);
        mTitle.setText(getString(R.string.account_find_reset_password));// 重置密码
        mSureBtn.setText(getString(R.string.account_sure));// 确定
        mLeftBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mValidateCodeTV.setOnClickListener(this);
        mNewPwdDeleteBtn.setOnClickListener(this);
        mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 密文显示
        // Enabled from the start, unlike the first step, because the phone number is already
        // filled in and is not typed here.
        mValidateCodeTV.setEnabled(true);
        mValidateCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // TextWatcher是实现对EditText改变事件监听的类，先new出一个watcher对象，然后通过addTextChangedListener来设置监听
        mValidateCodeEdit.addTextChangedListener(watcher);
        // One watcher on both fields re-evaluates the confirm button and the get-code control
        // after every edit.
        mNewPwd.addTextChangedListener(watcher);

        // The delete button shows only while the new-password field has focus.
        mNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNewPwdDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mNewPwdDeleteBtn.setVisibility(View.GONE);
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
         * 若新密码与验证码都不为空，确定按钮置为可用状态
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Confirm is enabled only when both the new password and the code are non-empty;
            // emptying either also turns the password text grey.
            if (mNewPwd.getText().toString().equals("") || mNewPwd.getText().toString() == null ||
                    mValidateCodeEdit.getText().toString().equals("") || mValidateCodeEdit.getText().toString() == null) {
                mSureBtn.setEnabled(false);
                // 新密码或验证码被删除，新密码的字体颜色变回灰色
                mNewPwd.setTextColor(ContextCompat.getColor(FindResetPwdActivity.this,R.color.black_color_content_3));
            } else {
                mSureBtn.setEnabled(true);
            }

            // The number is shown in a TextView that these fields never change, so with an
            // 11-character number each edit re-enables the get-code control only when no countdown
            // is running.
            String phoneNum = mPhoneNum.getText().toString();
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


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_title_layout_left_btn) {
            // The back button only finishes; onDestroy then cancels any countdown.
            finish();
        } else if (id == R.id.activity_find_reset_pwd_sure_btn) {
            // 校验验证码
            checkValidateCode();
            // The check request is sent first and the dialog shown right after; it cannot be
            // closed by an outside touch while the requests run.
            if (mPromptDialog == null) {
                mPromptDialog = new AccountRectDialogPrompt(FindResetPwdActivity.this, R.style.DialogStyle);
            }
            mPromptDialog.show();
            mPromptDialog.setImageView(ContextCompat.getDrawable(this, R.drawable.my_pop_icon_laoding),true);
            mPromptDialog.setDescription(getString(R.string.changing));
            mPromptDialog.setCanceledOnTouchOutside(false);

        } else if (id == R.id.activity_find_reset_pwd_get_validate_code) {
            // 获取验证码
            getValidateCode();
            // 开始倒计时（60s）
            mDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, e.g. 59999 ms shows 59.
                    mValidateCodeTV.setText(String.format(getString(R.string.resend_verification_code), millisUntilFinished / 1000));// 重发验证码（59）
                }

                @Override
                public void onFinish() {
                    // Re-enables the control and switches its label to the "get again" text
                    // whatever the watcher last decided.
                    countDownTimerFinish = true;
                    mValidateCodeTV.setEnabled(true);
                    mValidateCodeTV.setText(getString(R.string.get_verification_code_again));// 重新获取验证码
                }
            }.start();
            // Set right after start so that edits during the countdown cannot re-enable the
            // control through the watcher.
            countDownTimerFinish = false;
            mValidateCodeTV.setEnabled(false);
        } else if (id == R.id.activity_find_reset_pwd_new_pwd_delete_btn) {
            // Setting empty text fires the watcher, which disables confirm.
            mNewPwd.setText("");
        }
    }

    /**
     * 获取验证码
     */
    public void getValidateCode() {

        // Signs the request the same way as the first step, but with the displayed number as the
        // phone part.
        String url = AccountConstant.SEND_VALIDATE_CODE;
        long timeStamp = System.currentTimeMillis() / 1000; // 精度：秒
        // 转换成小写的32位值
        String lowerCaseSing = AccountUtils.md5(mPhoneNum.getText().toString() + "3" + AccountConstant.APPSECRET + timeStamp).toLowerCase();

        JsonObject params = new JsonObject();
        params.addProperty("Type", 3); // 3=找回密码
        params.addProperty("CellPhone", mPhoneNum.getText().toString());
        params.addProperty("TimeStamp", timeStamp);
        params.addProperty("Sign", lowerCaseSing);

        HttpTaskUtil.getTask(false).reqHttpPost(url, params.toString(), new HttpCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Success only logs; the countdown was already started in onClick.
                LogUtil.d("getValidateCode() response = " + response);
            }

            @Override
            public void onError(String errorMsg) {
                // This error path only shows a toast; the loading dialog is not involved because
                // no confirm is pending for a code request.
                Toast.makeText(FindResetPwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            /**
             * 错误信息中含"未注册"时，手机号码显示为红色
             * @param errorCode
             * @param errorMsg
             */
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.d("getValidateCode()  errorMsg = " + errorMsg);
                Gson gson = new Gson();
                // errorMsg is parsed as an ErrorResponse JSON body and its message shown in the
                // prompt.
                ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(errorResponse.getMessage());

                // An "未注册" message turns the displayed number red; nothing in this class sets it
                // back.
                if (errorResponse.getMessage().contains("未注册")) {
                    mPhoneNum.setTextColor(ContextCompat.getColor(FindResetPwdActivity.this, R.color.red_color_error_prompt));
                }
            }

        }, String.class);
    }

    /**
     * 校验验证码
     */
    public void checkValidateCode() {
        // Posts the number, the typed code and Type 3; a success parsed as ValidateResponse
        // carries the token resetPassword needs.
        String url = AccountConstant.CHECK_VALIDATE_CODE;

        JsonObject params = new JsonObject();
        params.addProperty("Type", 3); // 3=找回密码
        params.addProperty("CellPhone", mPhoneNum.getText().toString());
        params.addProperty("ValidateCode", mValidateCodeEdit.getText().toString());

        HttpTaskUtil.getTask(false).reqHttpPost(url, params.toString(), new HttpCallback<ValidateResponse>() {

            // On success the loading dialog stays open and the token goes straight to
            // resetPassword, so one confirm both checks the code and resets the password.
            @Override
            public void onSuccess(ValidateResponse response) {
                // 重置密码
                resetPassword(response.getValidateToken());

                LogUtil.d("checkValidateCode() response = " + response);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the loading dialog is dismissed before the message is shown. "验证码错误"
                // marks the code field red. A network failure or a body that is not an error reply
                // has no message, so the failure text stands in.
                Gson gson = new Gson();
                ErrorResponse errorResponse = null;
                try {
                    errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The message is taken from the parsed reply only when both the reply and its
                // message are non-null.
                String message = errorResponse != null && errorResponse.getMessage() != null
                        ? errorResponse.getMessage() : getString(R.string.account_update_password_fail);

                // Closes the loading dialog first so the prompt and any red code text are visible
                // behind it.
                mPromptDialog.dismiss();
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(message);

                if (message.contains("验证码错误")) {
                    mValidateCodeEdit.setTextColor(ContextCompat.getColor(FindResetPwdActivity.this, R.color.red_color_error_prompt));
                }
            }

        }, ValidateResponse.class);
    }

    /**
     * 重置密码接口
     */
    public void resetPassword(String validateToken) {
        // Sends only the token and the new password; the phone number is not part of this request.
        String url = AccountConstant.RESET_PASSWORD;

        JsonObject params = new JsonObject();
        // The ValidateToken is the one checkValidateCode answered.
        params.addProperty("ValidateToken", validateToken); // 验证token
        // The password is sent as typed; apart from the non-empty check in the watcher there is no
        // local rule on it.
        params.addProperty("UserPwd", mNewPwd.getText().toString());

        HttpTaskUtil.getTask(false).reqHttpPost(url, params.toString(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("response = " + response);

                // Success swaps the dialog to the check-mark icon and lets an outside touch close
                // it; closing it in any way runs the dismiss listener set below.
                mPromptDialog.setDescription(getString(R.string.account_update_password_success)); // 密码修改成功
                mPromptDialog.setImageView(ContextCompat.getDrawable(FindResetPwdActivity.this, R.drawable.my_pop_icon_carryout), false); // 勾
                mPromptDialog.setCanceledOnTouchOutside(true);
                // Finishes once the dialog is gone, so it never outlives the activity.
                mPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                // 设置在指定时间后dismiss
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            @Override
            public void onError(String errorMsg) {
                // Failure shows the error icon and text and lets the dialog close itself, but sets
                // no dismiss listener, so the activity stays open and confirm can be pressed
                // again.
                LogUtil.d("errorMsg = " + errorMsg);

                mPromptDialog.setDescription(getString(R.string.account_update_password_fail)); // 密码修改失败
                mPromptDialog.setImageView(ContextCompat.getDrawable(FindResetPwdActivity.this, R.drawable.my_pop_icon_error), false);
                mPromptDialog.setCanceledOnTouchOutside(true);
                //设置在指定时间后dismiss
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }
        }, String.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown when the activity goes away, so ticks do not touch its
        // views; while it is only stopped (the user reading the SMS) the countdown runs on.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }
}
