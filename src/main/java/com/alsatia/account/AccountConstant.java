/*
 * Holds account-service settings and endpoint URLs as static fields. Each endpoint URL is
 * ACCOUNT_BASE_URL with a fixed path appended, built when the class loads. setUrl rebuilds every
 * endpoint from a new base. Call setUrl before other code reads these fields, because a value
 * copied earlier keeps the old base.
 */
package com.alsatia.account;

public class AccountConstant {

    public static final boolean IS_DEBUG = true;

    public static final String PLATFORM = "Android";

    /**
     * This is not final, so setAppSecret can replace it at runtime.
     */
    public static String APPSECRET = "YOUR_APP_SECRET";

    public static final String APP = "cee";

    public static final String APPKEY = "YOUR_APP_KEY";

    /**
     * Paths are appended with no separator, so the base needs a trailing slash. For example, base
     * "host/" gives "host/accounts/logout", but base "host" gives "hostaccounts/logout".
     */
    public static String ACCOUNT_BASE_URL = "https://proxy.service.example/";

    /**
     * This is built once, when the class loads, from the base as it is then. Assigning
     * ACCOUNT_BASE_URL directly leaves this field and the other endpoints pointing at the old
     * base.
     */
    public static String LOGIN_BY_ACCOUNT = AccountConstant.ACCOUNT_BASE_URL + "accounts/loginByAccount";

    public static String LOGIN_BY_VALIDATECODE = AccountConstant.ACCOUNT_BASE_URL + "accounts/loginByValidateCode";

    public static String LOGOUT = AccountConstant.ACCOUNT_BASE_URL + "accounts/logout";

    public static String GET_ACCESSTOKEN = AccountConstant.ACCOUNT_BASE_URL + "accounts/getAccessToken";

    public static String REGISTER = AccountConstant.ACCOUNT_BASE_URL + "accounts/register";

    public static String RESET_PASSWORD = AccountConstant.ACCOUNT_BASE_URL + "accounts/resetPassword";

    public static String GET_LOGIN_TOKEN = AccountConstant.ACCOUNT_BASE_URL + "accounts/getLoginToken";

    public static String GET_USER_INFO = AccountConstant.ACCOUNT_BASE_URL + "users/getUserInfo";

    public static String UPDATE_USER_NAME = AccountConstant.ACCOUNT_BASE_URL + "users/updateUserName";

    public static String GET_USERID_BY_ACCESS_TOKEN = AccountConstant.ACCOUNT_BASE_URL + "users/getUserIDByAccessToken";

    public static String BIND_CELL_PHONE = AccountConstant.ACCOUNT_BASE_URL + "users/bindCellPhone";

    public static String GET_UPLOAD_TOKEN = AccountConstant.ACCOUNT_BASE_URL + "qiniu/getUploadToken";

    public static String SEND_VALIDATE_CODE = AccountConstant.ACCOUNT_BASE_URL + "messages/sendValidateCode";

    public static String CHECK_VALIDATE_CODE = AccountConstant.ACCOUNT_BASE_URL + "messages/checkValidateCode";

    public static final String REFRESH_TOKEN_INVAILD = "access token failed";

    /**
     * This equals the HTTP 401 Unauthorized status code.
     */
    public static final int LOGIN_OVERDUE = 401;

    public static final String PROTOCOL_URL = "https://www.service.example/Portal/Protocol/UserAgreement?lb_platform=app";

    public static final String EXTRA_ACCESS_TOKET = "accesstoken";


    /**
     * 账号请求码
     */
    public static final int LOGIN_REQUEST_CODE = 1000;

    /**
     * 设置APPSECRET值
     *
     */
    public static void setAppSecret(String secret) {
        APPSECRET = secret;
    }

    /**
     * 设置服务器URL值
     *
     */
    public static void setUrl(String url) {
        // The base is written first because each line below reads ACCOUNT_BASE_URL. This list must
        // match the field initializers above, or an endpoint missing here keeps the default base
        // after the call.
        ACCOUNT_BASE_URL = url;
        LOGIN_BY_ACCOUNT = AccountConstant.ACCOUNT_BASE_URL + "accounts/loginByAccount";
        LOGIN_BY_VALIDATECODE = AccountConstant.ACCOUNT_BASE_URL + "accounts/loginByValidateCode";
        LOGOUT = AccountConstant.ACCOUNT_BASE_URL + "accounts/logout";
        GET_ACCESSTOKEN = AccountConstant.ACCOUNT_BASE_URL + "accounts/getAccessToken";
        REGISTER = AccountConstant.ACCOUNT_BASE_URL + "accounts/register";
        RESET_PASSWORD = AccountConstant.ACCOUNT_BASE_URL + "accounts/resetPassword";
        GET_LOGIN_TOKEN = AccountConstant.ACCOUNT_BASE_URL + "accounts/getLoginToken";
        GET_USER_INFO = AccountConstant.ACCOUNT_BASE_URL + "users/getUserInfo";
        UPDATE_USER_NAME = AccountConstant.ACCOUNT_BASE_URL + "users/updateUserName";
        GET_USERID_BY_ACCESS_TOKEN = AccountConstant.ACCOUNT_BASE_URL + "users/getUserIDByAccessToken";
        BIND_CELL_PHONE = AccountConstant.ACCOUNT_BASE_URL + "users/bindCellPhone";
        GET_UPLOAD_TOKEN = AccountConstant.ACCOUNT_BASE_URL + "qiniu/getUploadToken";
        SEND_VALIDATE_CODE = AccountConstant.ACCOUNT_BASE_URL + "messages/sendValidateCode";
        CHECK_VALIDATE_CODE = AccountConstant.ACCOUNT_BASE_URL + "messages/checkValidateCode";
    }

}
