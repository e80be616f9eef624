/*
 * Hosts the login, register and set-password screens in one container and moves between them as
 * those fragments report clicks through their listener interfaces. The launching intent's "action"
 * extra picks the first screen. Each fragment is created once and then reused. When login
 * succeeds, the returned access token is added to the HTTP headers, all reply values are saved to
 * shared preferences, the account manager is notified, and the activity closes.
 */
package com.alsatia.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alsatia.account.AccountManger;
import com.alsatia.account.R;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.model.LoginResponse;
import com.alsatia.account.ui.base.BaseActivity;
import com.alsatia.net.HttpHeaders;

public class AccountActivity extends BaseActivity implements RegisterFragment.RegisterFragmentListener,
        LoginFragment.LoginFragmentListener, SetPasswordFragment.SetPassWordFragmentListener, LoginListener {

    public static final int LOGIN = 0;
    public static final int REGISTER = 1;
    public static final String ACTION = "action";

    private int mAction = LOGIN;


    private RegisterFragment mRegisterFragment;
    private LoginFragment mLoginFragment;
    private SetPasswordFragment mSetPasswordFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place if the base onCreate
        // calls initUI. A missing extra falls back to LOGIN.
        mAction = getIntent().getIntExtra(ACTION, LOGIN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_account;
    }

    @Override
    public void initUI() {
        // Only REGISTER opens registration. Any other value, including an unknown one, opens the
        // login screen, and 0 is passed for both animation ids.
        if (mAction == REGISTER) {
            toRegisterFragment(0, 0);
        } else {
            toLoginFragment(0, 0);
        }
    }

    @Override
    public void getInitialRequest() {

    }


    public void toLoginFragment( int inAnim, int outAnim) {
        // Created on first use and kept afterwards. All three screens are swapped into the same
        // R.id.fragment_login container.
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance();
        }
        switchFragment(R.id.fragment_login, mLoginFragment, inAnim, outAnim);
    }

    public void toRegisterFragment(int inAnim, int outAnim) {
        if (mRegisterFragment == null) {
            mRegisterFragment = RegisterFragment.newInstance();
        }

        switchFragment(R.id.fragment_login, mRegisterFragment, inAnim, outAnim);
    }

    /**
     * One SetPasswordFragment is reused, so a later token is passed in through setArgParam instead
     * of a new instance.
     */
    public void toSetPasswordFragment(String validateToken) {
        if (mSetPasswordFragment == null) {
            mSetPasswordFragment = SetPasswordFragment.newInstance(validateToken);
        } else {
            mSetPasswordFragment.setArgParam(validateToken);
        }
        // Unlike the other moves, this uses the two-argument switchFragment, so no animation ids
        // are given.
        switchFragment(R.id.fragment_login, mSetPasswordFragment);
    }


    @Override
    public void onRegisterClick(String validateToken) {
        toSetPasswordFragment(validateToken);
    }

    @Override
    public void onRegisterFLoginClick() {
        toLoginFragment(R.anim.left_in, R.anim.left_out);
    }


    @Override
    public void onLoginFRegisterBtnClick() {
        toRegisterFragment(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void onSetPassWordFLoginClick() {
        toLoginFragment(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void onBackBtnClick() {
        // Returns to the register screen with right_in/right_out, the counterpart of the
        // left_in/left_out pair used for the other moves.
        toRegisterFragment(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void onRegistSuccess() {
        toLoginFragment(R.anim.left_in, R.anim.left_out);

    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        // The header is set first so the getUserInfo call that follows carries the new token.
        // Saving happens before finish, so the tokens stay stored after this screen is gone.
        HttpHeaders.addAccessToken(loginResponse.getAccessToken());
        saveAccount(loginResponse);  //将已注册的用户的数据写入文件中。
        AccountManger.getInstance().getUserInfo(this, null);
        AccountManger.getInstance().loginSuccess();
        finish();
        overridePendingTransition(0,0);
    }


    /**
     * The isLogin flag is keyed by a string resource, so any reader must use the same resource.
     * The save time in milliseconds is stored next to the expiry values.
     */
    public void saveAccount(LoginResponse loginResponse){
        //将以注册的数据参数写入共享偏好文件中。
        AccountSharedPreference.saveString(this, "refresh_token", loginResponse.getRefreshToken());
        AccountSharedPreference.saveString(this,"access_token", loginResponse.getAccessToken());
        AccountSharedPreference.saveInt(this,"refresh_token_expires", loginResponse.getRefreshTokenExpires());
        AccountSharedPreference.saveInt(this,"access_token_expires", loginResponse.getAccessTokenExpires());
        AccountSharedPreference.saveString(this,"access_user_id", loginResponse.getUserID());
        AccountSharedPreference.saveLong(this,"access_token_TIME", System.currentTimeMillis());
        AccountSharedPreference.saveLong(this,"access_token_TIME", System.currentTimeMillis());
        AccountSharedPreference.saveBoolean(this,AccountActivity.this.getResources().getString(R.string.isLogin), true);
    }



    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back neither closes the
        // account screen nor reveals the activity beneath it.
        moveTaskToBack(true);
    }
}
