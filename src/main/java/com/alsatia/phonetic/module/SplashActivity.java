/*
 * Routes the user on launch by login state. A logged-in user goes straight to PhoneticMainActivity
 * and the splash closes. Otherwise AccountActivity opens while the splash stays alive as the
 * registered LoginResultListener. A login success then opens the main screen and finishes the
 * splash, and backing out of login just finishes it.
 */
package com.alsatia.phonetic.module;

import android.content.Context;
import android.content.Intent;

import com.alsatia.account.AccountManger;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.LoginListenerManager;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.view.PhoneticMainActivity;
import com.alsatia.phonetic.view.base.BaseActivity;

public class SplashActivity extends BaseActivity implements LoginListenerManager.LoginResultListener {

    private Context mContext;
    public LoginListenerManager mListenerManager;
    private boolean isFirst;

    @Override
    public int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initUI() {
        mContext =  this;
        mListenerManager = LoginListenerManager.getInstance();
        // The listener is registered before either activity is started, so the splash is ready to
        // receive a result from AccountActivity.
        mListenerManager.setLoginListener(this);

        // The not-logged-in branch does not call finish, because the splash must stay alive to get
        // onLoginSuccess or onLoginBack.
        if (!AccountManger.getInstance().isLogin(this)) {
            Intent intent = new Intent(this, AccountActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PhoneticMainActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back on the main
            // screen does not return here.
            finish();
        }
    }

    @Override
    public void getInitialRequest() {

    }

    //登录成功监听
    @Override
    public void onLoginSuccess() {
        Intent intent = new Intent(this, PhoneticMainActivity.class);
        startActivity(intent);
        finish();
    }

    //登录返回监听
    @Override
    public void onLoginBack() {
        finish();
    }

}
