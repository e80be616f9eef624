/*
 * Shows a screen for changing the user's name, prefilled from the name stored in shared
 * preferences. Edits toggle the clear icon and the submit button, and submit checks the text
 * locally before anything is sent. A valid name goes to the account manager behind a loading
 * dialog. On success the user info is fetched again, the new name and avatar are stored in
 * preferences, and the screen closes. A status error shows the server's message under the field,
 * and other errors show a toast.
 */
package com.alsatia.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alsatia.account.AccountConstant;
import com.alsatia.account.AccountManger;
import com.alsatia.account.R;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.account.model.ErrorResponse;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.base.BaseActivity;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEt;
    private ImageButton mBackButton;
    private Button mSureBtn;
    private ImageView mClozeIv;
    /**
     * Built on the first submit and reused for later submits and for the info refresh that
     * follows.
     */
    private AccountRectDialogPrompt mPromptDialog;
    /**
     * Holds the activity itself; the async callbacks use it to load drawables and write
     * preferences.
     */
    private Context mContext;
    private TextView mErrorPrompt;
    public ImageButton mLeftBtn;
    private TextView mTitleTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_update_user_name;
    }

    @Override
    public void initUI() {
        mContext = this;
        mLeftBtn = (ImageButton) findViewById(R.id.account_title_layout_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.account_title_layout_title);

        // Same id as mLeftBtn, so both fields hold one view.
        mBackButton = findViewById(R.id.account_title_layout_left_btn);
        mSureBtn = findViewById(R.id.activity_update_user_btn);
        mNameEt = findViewById(R.id.activity_update_user_name_name);
        mClozeIv = findViewById(R.id.activity_update_user_name_close_iv);
        mErrorPrompt = findViewById(R.id.activity_update_user_name_error_prompt);
        mTitleTv.setText(getString(R.string.change_user_name));
        // The stored name is set before the watcher is attached, so it does not enable submit; the
        // button stays disabled until the user edits the text.
        mSureBtn.setEnabled(false);
        mErrorPrompt.setVisibility(View.GONE);

        // Falls back to an empty field when no name has been saved yet.
        String userName = AccountSharedPreference.getString(this, "user_name", "");
        mNameEt.setText(userName);

        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even only spaces, enables submit; the format check happens
                // on click.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClozeIv.setVisibility(View.VISIBLE);
                    mSureBtn.setEnabled(true);
                } else {
                    mClozeIv.setVisibility(View.GONE);
                    mSureBtn.setEnabled(false);
                }

                // Any edit hides an earlier server error message.
                mErrorPrompt.setVisibility(View.GONE);

            }
        });
        // Gaining focus shows the clear icon even on an empty field; losing focus leaves the icon
        // as it is.
        mNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mClozeIv.setVisibility(View.VISIBLE);
                }
            }
        });

        mSureBtn.setOnClickListener(this);
        mClozeIv.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    public void getInitialRequest() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_title_layout_left_btn) {
            this.finish();
        } else if (v.getId() == R.id.activity_update_user_name_close_iv) {
            // Clearing the text fires the watcher, which hides the icon and disables submit again.
            mNameEt.setText("");
        } else if (v.getId() == R.id.activity_update_user_btn) {
            // The name is validated before any request, so a rejected name only shows a toast and
            // the dialog never opens.
            if (regexName(mNameEt.getText().toString())) {
                saveUserName();
            } else {
                Toast.makeText(UpdateUserNameActivity.this, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.account_title_layout_left_btn) {
            onBackPressed();
        }
    }

    /**
     * 保存用户名
     */
    public void saveUserName() {
        // Created lazily and then reused, so repeated submits share one dialog instance.
        if (mPromptDialog == null) {
            mPromptDialog = new AccountRectDialogPrompt(UpdateUserNameActivity.this, R.style.DialogStyle);
        }
        mPromptDialog.show();
        mPromptDialog.setImageView(ContextCompat.getDrawable(UpdateUserNameActivity.this, R.drawable.account_pop_icon_laoding), true);
        mPromptDialog.setDescription(getString(R.string.changing));
        // 不可取消
        mPromptDialog.setCanceledOnTouchOutside(false);

        // Sends the text as it is at click time; the callbacks below switch the same dialog to its
        // result state.
        AccountManger.getInstance().modifyUserName(this, mNameEt.getText().toString(), new AccessTokenVerifyer<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse entity) {
                // show prompt dialog...
                mPromptDialog.setDescription(getString(R.string.change_user_name_success));
                mPromptDialog.setImageView(ContextCompat.getDrawable(mContext, R.drawable.account_pop_icon_carryout), false);
                // Once the change is confirmed the dialog may be dismissed by touching outside it.
                mPromptDialog.setCanceledOnTouchOutside(true);
                // getUserInfo, called next, closes the screen only after the refreshed info has
                // been saved.
                mPromptDialog.dismissPromptDialog(mPromptDialog);
                // 获取用户信息
                getUserInfo();
            }

            @Override
            public void onError(String message) {
                // The screen stays open so the user can edit and submit again.
                Toast.makeText(UpdateUserNameActivity.this, message, Toast.LENGTH_SHORT).show();
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

            // Status errors carry a JSON body parsed as ErrorResponse. Its message is shown under
            // the field; an empty or non-JSON body has none, and the toast above shows the body.
            @Override
            public void onError(int status, String message) {
                Gson gson = new Gson();
                try {
                    ErrorResponse errorResponse = gson.fromJson(message, ErrorResponse.class);
                    mErrorPrompt.setVisibility(View.VISIBLE);
                    mErrorPrompt.setText(errorResponse.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPromptDialog.dismissPromptDialog(mPromptDialog);
            }

        });
    }

    /**
     * 获取用户信息接口
     */
    public void getUserInfo() {
        String url = AccountConstant.GET_USER_INFO;
        boolean canCache = false;
        // Uncached GET with the shared headers and no parameters; the body is parsed into
        // UserInfo.
        HttpTaskUtil.getTask(canCache).reqHttpGet(HttpHeaders.getHeaders(), url, null, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                // Stores the server's copy of the name, so the next initUI prefills it even if it
                // differs from what was typed.
                AccountSharedPreference.saveString(mContext, "user_name", response.getUserName());
                AccountSharedPreference.saveString(mContext, "user_avatar", response.getAvatar());

                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                // The screen closes only on a successful refresh; on a failure a toast shows and
                // the screen stays open.
                UpdateUserNameActivity.this.finish();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(UpdateUserNameActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int status, String message) {
                super.onError(status, message);
                Gson gson = new Gson();
                ErrorResponse errorResponse = gson.fromJson(message, ErrorResponse.class);

            }
        }, UserInfo.class);
    }

    /**
     * 用户名格式验证
     */
    public boolean regexName(String name) {
        // Requires the whole string to be 3 to 16 characters, each a character in the given CJK
        // range, a hyphen, an underscore, an ASCII letter or a digit; for example "ab" fails on
        // length, "abc_1" passes and "a b" fails on the space.
        String regex = "^[\\u4e00-\\u9fa5\\-_a-zA-Z0-9]{3,16}+$";
        return match(regex, name);
    }

    /**
     * Compiles the pattern on every call; matches() requires the entire string to match, not just
     * a prefix.
     */
    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Takes an Activity because the custom enter and exit animations are applied when the screen
     * is launched from it.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, UpdateUserNameActivity.class);
        ActivityCompat.startActivity(context, starter,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.left_in, R.anim.left_out).toBundle()
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-side animations when leaving, as the counterpart of the left-side ones
        // used in start.
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }
}
