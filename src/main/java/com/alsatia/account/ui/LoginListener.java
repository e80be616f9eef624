package com.alsatia.account.ui;

import com.alsatia.account.model.LoginResponse;

/**
 * 小信封登录
 */
public interface LoginListener {
    /**
     * 登录信息验证成功
     * @param resultInfo
     */
    void onLoginSuccess(LoginResponse resultInfo);

}
