/*
 * Hosts the password-reset flow in one container. It first shows FindPasswordFragment. When that
 * fragment reports its next step with a token, it swaps in ResetPasswordFragment built with that
 * token. Both fragments are created once and kept in fields.
 */
package com.alsatia.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsatia.account.R;
import com.alsatia.account.ui.base.BaseActivity;

// 修改密码
public class ResetPasswordActivity extends BaseActivity implements FindPasswordFragment.FindPasswordFragmentListener {
    private FindPasswordFragment mFindPasswordFragment;
    private ResetPasswordFragment mResetPasswordFragment;
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        toFindPasswordFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void getInitialRequest() {

    }

    public void toFindPasswordFragment(){
        if(mFindPasswordFragment == null){
            mFindPasswordFragment = new FindPasswordFragment();
        }
        switchFragment(R.id.fragment_reset_password, mFindPasswordFragment);
    }

    /**
     * The token is used only when the fragment is first created; a later call reuses that instance
     * and keeps its first token.
     */
    public void toResetPasswordFragment(String token){
        if(mResetPasswordFragment == null){
            mResetPasswordFragment = ResetPasswordFragment.newInstance(token);
        }
        switchFragment(R.id.fragment_reset_password, mResetPasswordFragment);
    }

    @Override
    public void onFindPwFNextClick(String token) {
        toResetPasswordFragment(token);
    }
}
