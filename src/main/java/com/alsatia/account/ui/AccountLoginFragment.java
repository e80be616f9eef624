/*
 * Login screen where the user types an account and password, which are sent as JSON to the login
 * endpoint. One text watcher enables the login button only while both fields hold text. A checkbox
 * switches password masking, and the clear button shows only while the account field has focus.
 * The host must implement LoginListener, which onAttach enforces. A successful reply goes to that
 * listener as a LoginResponse, while an error body is parsed and its message shown in the prompt
 * text.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.StatItemConsatnt;
import com.alsatia.account.model.ErrorResponse;
import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.UmengAnalyticsUtil;

public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView mForgetPasswordTv;
    private Button mLoginBtn;
    private ImageButton mAccountDeleteBtn;
    private EditText mAccountEdit;
    private EditText mPasswordEdit;
    private TextView mPromptTv;


    private CheckBox mCheckBox;



    private LoginListener mListener;

    public AccountLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments travel in a Bundle so they come back when the system recreates the fragment
     * through the empty constructor. newInstance stores both strings, and onCreate reads them
     * back.
     */
    public static AccountLoginFragment newInstance(String param1, String param2) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_account_login;
    }

    @Override
    protected void initUI(View view) {



        // 账号输入
        mAccountEdit = (EditText) view.findViewById(R.id.account_login_account);
        // 密码输入
        mPasswordEdit = (EditText) view.findViewById(R.id.account_login_password);

        mLoginBtn = (Button) view.findViewById(R.id.account_login_btn);
        mPromptTv = (TextView) view.findViewById(R.id.account_login_prompt);
        mAccountDeleteBtn = (ImageButton) view.findViewById(R.id.account_login_account_delete_btn);
        mForgetPasswordTv = (TextView) view.findViewById(R.id.account_login_forget_password_tv);


        mLoginBtn.setOnClickListener(this);
        mAccountDeleteBtn.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);

        mAccountEdit.addTextChangedListener(watcher);
        mPasswordEdit.addTextChangedListener(watcher);


        // Masking starts on. Checking the box swaps in HideReturnsTransformationMethod, which
        // shows the typed characters; unchecking restores the mask.
        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mCheckBox = (CheckBox) view.findViewById(R.id.account_login_password_checkbox);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The clear button is visible only while the account field has focus and is gone
        // otherwise.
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
     * One watcher serves both fields, so every edit re-checks both fields, not just the one that
     * changed.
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

            // Example: account "a" with an empty password disables the button; once both fields
            // hold text it is enabled.
            if (mAccountEdit.getText().toString().equals("") || mAccountEdit.getText().toString() == null ||
                    mPasswordEdit.getText().toString().equals("") || mPasswordEdit.getText().toString() == null) {
                mLoginBtn.setEnabled(false);
            } else {
                mLoginBtn.setEnabled(true);
            }

            // Any edit in either field hides the last error message.
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_login_btn) {
            loginClick();
            // The event is logged after loginClick has already sent the request.
            UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.LOGIN_CONFIRM_BTN);
        } else if (id == R.id.account_login_account_delete_btn) {
            mAccountEdit.setText("");
        } else if(id == R.id.account_login_forget_password_tv){
            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            startActivity(intent);
        }
    }


    public void loginClick() {
        // Disabled before sending so the same credentials are not submitted twice. Every callback
        // re-enables it.
        mLoginBtn.setEnabled(false);
        String url = AccountConstant.LOGIN_BY_ACCOUNT;
        JsonObject data = new JsonObject();
        // The body looks like {"UserCredential":"a","Password":"p"}, and Gson escapes the values
        // when it serializes.
        data.addProperty("UserCredential", mAccountEdit.getText().toString());
        data.addProperty("Password", mPasswordEdit.getText().toString());
        // The last argument names the class that the success reply is parsed into.
        HttpTaskUtil.getTask(false).reqHttpPost(url, data.toString(), new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                LogUtil.d("response = " + response);
                mLoginBtn.setEnabled(true);
                // mListener is cleared in onDetach, so a reply that arrives after the fragment
                // detaches is dropped.
                if (mListener != null) {
                    mListener.onLoginSuccess(response);
                }
            }

            // This overload only re-enables the button and shows no message.
            @Override
            public void onError(String errorMsg) {
                mLoginBtn.setEnabled(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mLoginBtn.setEnabled(true);
                // errorMsg is parsed as an ErrorResponse JSON body. Any failure while parsing or
                // reading the message is caught and printed instead of crashing.
                try {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(errorMsg, ErrorResponse.class);
                    mPromptTv.setVisibility(View.VISIBLE);
                    mPromptTv.setText(errorResponse.getMessage());

                    LogUtil.d("errorMsg = " + errorMsg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, LoginResponse.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host does not implement LoginListener, so a wrong host
        // fails at once rather than when login finishes.
        if (context instanceof LoginListener) {
            mListener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnConstruFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        // Start and end events use the same page name, so each visible period is recorded as one
        // page view.
        super.onResume();
        UmengAnalyticsUtil.onPageStart("账号密码登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalyticsUtil.onPageEnd("账号密码登录");
    }
}
