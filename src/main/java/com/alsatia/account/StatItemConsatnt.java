package com.alsatia.account;

public class StatItemConsatnt {

    /**
     * Event names sent with statistics. Changing a value splits the history of that event.
     */
    public static String SMS_LOGIN_BTN = "sms_login_btn";           //短信登录视图 -> 点击登录
    public static String ACCOUNT_LOGIN_BTN = "account_login_btn";   //账号登录视图 -> 点击登录
    public static String LOGIN_CONFIRM_BTN = "login_confirm_btn";   //短信视图 -> 点击登录
    public static String REGISTER_SWITCH_BTN = "register_switch_btn"; //短信登录视图 -> 点击"去注册"
    public static String LOGIN_REACQUIRE = "login_reacquire";       //短信登录视图 -> 点击“验证码能获取”
    public static String LOGIN_VERTIFY_CODE = "login_vertify_code"; //短信视图 -> 填写验证码完成
    
    public static String REGISTER_CONFIRM_BTN = "register_confirm_btn"; //短息视图 -> 点击注册
    public static String LOGIN_SWITCH_BTN = "login_switch_btn ";
    public static String REACQUIRE = "reacquire";    //短信视图 -> 点击获取验证码重新获取
    public static String VERTIFY_CODE = "vertify_code"; //短信视图 -> 输入验证码

}
