/*
 * Lets a user choose a password twice and sends it, with a validate token, to the registration
 * endpoint while a dialog shows progress. The token comes from the argument bundle in onCreate or
 * is replaced later through setArgParam. initUI wires the views, and a shared text watcher enables
 * the confirm button only when both fields are non-empty. onClick checks length and equality
 * before calling registerClick. The host activity must implement SetPassWordFragmentListener: it
 * is bound in onAttach, cleared in onDetach, and told about back, login and registration success.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.R;
import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;

/**
 * 设置密码
 */
public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the validate token; onCreate reads the same key through
     * the literal "param1".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public ImageButton mLeftBtn;
    public TextView mTitle, mRightBtn;
    private EditText mPassword1Edit, mPassword2Edit;
    private ImageButton mPassword1DeleteBtn, mPassword2DeleteBtn;
    private Button mSureBtn;
    private TextView mPromptTv, mAccountProtocolTv;
    private LinearLayout mAccountProtocolLl;
    /**
     * Created on the first confirm click that passes validation and reused after that; the request
     * callbacks update and dismiss this same instance.
     */
    private AccountRectDialogPrompt mPromptDialog;
    /**
     * The host activity, set in onAttach and nulled in onDetach, which is why every call through
     * it first checks for null.
     */
    private SetPassWordFragmentListener mListener;

    /**
     * Sent as "ValidateToken" in the registration body; it comes from the arguments in onCreate or
     * from setArgParam.
     */
    private String mValidateToken;
    private String mParam1;
    private String mParam2;

    /**
     * Attached to both password fields, so an edit in either one re-evaluates the confirm button
     * and hides the prompt.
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
            // The button enables only when both fields hold at least one character; for example
            // "abc" and "" keeps it disabled. Length and matching are checked only on click.
            if (mPassword1Edit.getText().toString().equals("") ||
                    (mPassword1Edit.getText().toString() == null) || mPassword2Edit.getText().toString().equals("") || (mPassword2Edit.getText().toString() == null)) {
                mSureBtn.setEnabled(false);
            } else {
                mSureBtn.setEnabled(true);
            }
            // Hiding the prompt on every edit clears a stale error from an earlier confirm click.
            mPromptTv.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 validate token
     * @return A new instance of fragment SetPasswordFragment.
     */
    public static SetPasswordFragment newInstance(String param1) {
        // The token goes into the arguments bundle rather than a field, so onCreate can read it
        // back whenever the fragment is created.
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_set_password;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The literal matches ARG_PARAM1, the key newInstance writes.
            mValidateToken = getArguments().getString("param1");

        }
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    @Override
    protected void initUI(View view) {
        //标题
        mTitle = (TextView) view.findViewById(R.id.account_title_layout_title);
        mLeftBtn = (ImageButton) view.findViewById(R.id.account_title_layout_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn = (TextView) view.findViewById(R.id.account_title_layout_right_btn);
        mRightBtn.setVisibility(View.VISIBLE);

        //注册界面
        mPassword1Edit = (EditText) view.findViewById(R.id.account_set_password_1);
        mPassword2Edit = (EditText) view.findViewById(R.id.account_set_password_2);
        mPassword1DeleteBtn = (ImageButton) view.findViewById(R.id.account_set_password_1_delete_btn);
        mPassword2DeleteBtn = (ImageButton) view.findViewById(R.id.account_set_password_2_delete_btn);
        mSureBtn = (Button) view.findViewById(R.id.account_set_password_btn);
        mPromptTv = (TextView) view.findViewById(R.id.account_set_password_prompt);
        mAccountProtocolLl = (LinearLayout) view.findViewById(R.id.account_set_password_protocol_ll);
        mAccountProtocolTv = (TextView) view.findViewById(R.id.account_set_password_protocol_tv);
        // The fragment is titled as registration, and the right title button offers a switch to
        // login.
        mTitle.setText(getString(R.string.account_register));
        mRightBtn.setText(getString(R.string.account_login));
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mPassword1DeleteBtn.setOnClickListener(this);
        mPassword2DeleteBtn.setOnClickListener(this);
        mAccountProtocolTv.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the prompt's space, so the layout does not shift when
        // an error appears.
        mPromptTv.setVisibility(View.INVISIBLE);
        mAccountProtocolLl.setVisibility(View.VISIBLE);
        mPassword1Edit.addTextChangedListener(watcher);
        mPassword2Edit.addTextChangedListener(watcher);

        mPassword1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPassword2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each field shows its clear button only while it has focus, so at most one clear button
        // is visible.
        mPassword1Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                    @Override
                                                    public void onFocusChange(View v, boolean hasFocus) {
                                                        if (hasFocus) {
                                                            mPassword1DeleteBtn.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mPassword1DeleteBtn.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }

        );

        mPassword2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                    @Override
                                                    public void onFocusChange(View v, boolean hasFocus) {
                                                        if (hasFocus) {
                                                            mPassword2DeleteBtn.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mPassword2DeleteBtn.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
        );

    }

    /**
     * Replaces the token on an existing instance; registerClick reads the field when it builds the
     * body, so this must run before the user confirms.
     */
    public void setArgParam(String validateToken) {
        mValidateToken = validateToken;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment is shown again, both fields are cleared; through the watcher
        // this disables the confirm button and hides the prompt.
        if (!hidden) {
            mPassword1Edit.setText("");
            mPassword2Edit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.account_title_layout_left_btn) {
            if (mListener != null) {
                mListener.onBackBtnClick();
            }
        } else if (id == R.id.account_title_layout_right_btn) {
            if (mListener != null) {
                mListener.onSetPassWordFLoginClick();
            }
        } else if (id == R.id.account_set_password_btn) {
            // Length is checked before matching. For example, "abc12" with "abc12" is 5 characters
            // and shows the count prompt. "abcdef" with "abcdeg" shows the mismatch prompt. Only
            // "abcdef" with "abcdef" reaches registerClick.
            if (mPassword1Edit.getText().toString().length() < 6) {
                mPromptTv.setText(getString(R.string.account_password_count));
                mPromptTv.setVisibility(View.VISIBLE);
            } else if (!mPassword1Edit.getText().toString().equals(mPassword2Edit.getText().toString())) {
                mPromptTv.setText(getString(R.string.account_password_not_consistent_prompt));
                mPromptTv.setVisibility(View.VISIBLE);
            } else {
                mPromptTv.setVisibility(View.INVISIBLE);
                // The request starts before the dialog is built and shown; the dialog then shows
                // its progress state and ignores outside touches until a callback allows them.
                registerClick();
                if (mPromptDialog == null) {
                    mPromptDialog = new AccountRectDialogPrompt(getContext(), R.style.DialogStyle);
                }
                mPromptDialog.show();
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(), R.drawable.account_cancel_icon), true);
                mPromptDialog.setDescription(getString(R.string.account_regiesting));
                mPromptDialog.setCanceledOnTouchOutside(false);
            }
        } else if (id == R.id.account_set_password_1_delete_btn) {
            mPassword1Edit.setText("");
        } else if (id == R.id.account_set_password_2_delete_btn) {
            mPassword2Edit.setText("");
        } else if (id == R.id.account_set_password_protocol_tv) {
            // The agreement page opens in AccountWebActivity, with the URL and title packed under
            // "adUrl" and "title" in a bundle passed as the "webActivity" extra.
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), AccountWebActivity.class);
            bundle.putString("adUrl", "https://www.portal.example/app/Protocol/UserAgreement?lb_platform=app");
            bundle.putString("title", getResources().getString(R.string.account_user_protocol_title));
            intent.putExtra("webActivity", bundle);
            startActivity(intent);
        }
    }

    /**
     * 注册
     */
    public void registerClick() {

        // The body has the shape {"ValidateToken": token, "Password": first field}; only the first
        // field is sent because onClick has already checked that both fields match.
        String url = AccountConstant.REGISTER;
        JsonObject object = new JsonObject();
        object.addProperty("ValidateToken", mValidateToken);
        object.addProperty("Password", mPassword1Edit.getText().toString());
        //网络获取
        HttpTaskUtil.getTask(false).reqHttpPost(url, object.toString(), new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // getString and getContext fail once the fragment has been detached, so all three
                // callbacks return early then.
                if (!isAdded()) return;
                // On success the dialog switches to the success text, allows outside touches and
                // is dismissed through dismissPromptDialog; after that, the listener hears about
                // the registration.
                mPromptDialog.setDescription(getString(R.string.account_regiest_success));
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(), R.drawable.account_cancel_icon), false);
                mPromptDialog.setCanceledOnTouchOutside(true);
                mPromptDialog.dismissPromptDialog(mPromptDialog);
                if (mListener != null) {
                    mListener.onRegistSuccess();
                }
            }

            @Override
            public void onError(String errorMsg) {
                LogUtil.d("errorMsg = " + errorMsg);
                if (!isAdded()) return;
                mPromptDialog.setDescription(getString(R.string.account_regiest_fail));
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(), R.drawable.account_cancel_icon), false);
                mPromptDialog.setCanceledOnTouchOutside(true);
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // This variant calls the base handling first, then shows the same failure state as
                // the String-only variant.
                super.onError(errorCode, errorMsg);
                if (!isAdded()) return;
                mPromptDialog.setDescription(getString(R.string.account_regiest_fail));
                mPromptDialog.setImageView(ContextCompat.getDrawable(getContext(), R.drawable.account_cancel_icon), false);
                mPromptDialog.setCanceledOnTouchOutside(true);
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }
        }, LoginResponse.class);

    }

    /**
     * The host activity implements this interface; onAttach enforces that.
     */
    public interface SetPassWordFragmentListener {
        void onBackBtnClick();

        void onRegistSuccess();

        void onSetPassWordFLoginClick();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws a RuntimeException,
        // so the fragment cannot run without its callbacks.
        if (context instanceof SetPassWordFragmentListener) {
            mListener = (SetPassWordFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnConstruFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


}
