/*
 * Keeps the app's login session and user profile, and starts the account screens. Tokens and
 * profile fields are stored through AccountSharedPreference, and requests go through HttpTaskUtil
 * with the current HttpHeaders. Token errors on wrapped requests are handed to
 * AccessTokenVerifyer, which queues them; loginSuccess is the call that releases that queue after
 * a new login. refreshAccessTokenIfNeed compares the stored creation time and lifetime and calls
 * RefreshAccessToken once less than an hour of the lifetime is left. Avatar upload takes two
 * steps: it first fetches an upload key and token from the account server, then sends the file
 * with the Qiniu UploadManager.
 */
package com.alsatia.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.account.httpreq.RefreshAccessToken;
import com.alsatia.account.model.QiniuResponse;
import com.alsatia.account.model.SuccessResponse;
import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.LoginListenerManager;
import com.alsatia.account.ui.ResetPasswordActivity;
import com.alsatia.account.ui.UpdateUserNameActivity;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.StringUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManger {

    /**
     * Package names scanned in array order by getRelatedAccessToken for an access token stored by
     * another app.
     */
    private String[] mRelatedAppPackages = new String[]{""};

    /**
     * Lazily created single instance; every caller shares it through getInstance.
     */
    private static AccountManger mInstance;

    private AccountManger() {
    }

    /**
     * Creates the instance on first use; the second null check inside the class lock is there for
     * threads that passed the first check together.
     */
    public static AccountManger getInstance() {
        if (mInstance == null) {
            synchronized (AccountManger.class) {
                if (mInstance == null) {
                    mInstance = new AccountManger();
                }
            }
        }
        return mInstance;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; AccessTokenVerifyer
     * calls it with the application context.
     */
    public void toLogin(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike toLogin, no NEW_TASK flag is added, so the context passed here should be an Activity.
     */
    public void toEditorUserName(Context context) {
        Intent intent = new Intent(context, UpdateUserNameActivity.class);
        context.startActivity(intent);
    }

    public void toResetPassword(Context context){
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the same screen as toLogin, with the ACTION extra set to REGISTER so it starts on
     * registration; no NEW_TASK flag is added.
     */
    public void toRegister(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(AccountActivity.ACTION, AccountActivity.REGISTER);
        context.startActivity(intent);
    }

    public void loginSuccess() {
        // The new token is stored by now: requests queued by a 401 are retried with it.
        AccessTokenVerifyer.retryRequests();
        // Listeners are notified only after the queued requests have been restarted.
        LoginListenerManager.getInstance().onLoginSuccess();
    }

    /**
     * Only notifies listeners; it does not call retryRequests, so requests queued by
     * AccessTokenVerifyer stay queued.
     */
    public void loginBack() {
        LoginListenerManager.getInstance().onLoginBack();
    }

    /**
     * 清除授权信息
     * @param context context
     */
    public void clearToken(Context context) {
        // The header is removed first, so requests sent from now on carry no token. The blanked
        // access token then makes isLogin false and makes refreshAccessTokenIfNeed return early.
        HttpHeaders.removeAccessToken();
        AccountSharedPreference.saveString(context, AccountSharedPreference.REFRESH_TOKEN, "");
        AccountSharedPreference.saveString(context, AccountSharedPreference.ACCESS_TOKEN, "");

        // Expiry lifetimes and creation times are reset to zero, the same defaults the getters use
        // when a key is absent.
        AccountSharedPreference.saveInt(context, AccountSharedPreference.REFRESH_TOKEN_EXPIRES, 0);
        AccountSharedPreference.saveInt(context, AccountSharedPreference.ACCESS_TOKEN_EXPIRES, 0);
        AccountSharedPreference.saveLong(context, AccountSharedPreference.ACCESS_TOKEN_TIME, 0);
        AccountSharedPreference.saveLong(context, AccountSharedPreference.REFRESH_TOKEN_TIME, 0);
    }

    /**
     * 注销登录
     * @param context activity
     */
    public void logout(Activity context) {
        // The login screen is started from the given Activity, so no NEW_TASK flag is needed here.
        clearToken(context);
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取 AccessToken
     * @param context context
     * @return String
     */
    public String getAccessToken(Context context) {
        // Returns "" when no token is stored or after clearToken has blanked it.
        return AccountSharedPreference.getString(context, AccountSharedPreference.ACCESS_TOKEN, "");
    }

    /**
     * 获取UserId
     * @param context context
     * @return String
     */
    public String getUserId(Context context) {
        return AccountSharedPreference.getString(context, AccountSharedPreference.ACCESS_USER_ID, "");
    }

    /**
     * 获取 UserName
     * @param context context
     * @return String
     */
    public String getUserName(Context context) {
        return AccountSharedPreference.getString(context, AccountSharedPreference.USER_NAME, "");
    }

    /**
     * 获取 头像
     * @param context context
     * @return String
     */
    public String getUserAVATAR(Context context){
        // The stored value carries the "?timestap=" suffix that getUserInfo appends.
        return AccountSharedPreference.getString(context, AccountSharedPreference.USER_AVATAR,"");
    }

    /**
     * 获取用户信息
     * @param context  context
     * @param callback 返回结果
     */
    public void getUserInfo(final Context context, final HttpCallback<UserInfo> callback) {
        String url = AccountConstant.GET_USER_INFO;
        // Sends the current headers, which carry the access token once HttpHeaders.addAccessToken
        // has run; the result is also cached locally before the callback sees it.
        HttpTaskUtil.getTask(false).reqHttpGet(HttpHeaders.getHeaders(), url, null, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                LogUtil.i("UserName", "Account mUserNameTv = " + response.getUserName() + " " + response.getAvatar());
                AccountSharedPreference.saveString(context, AccountSharedPreference.USER_NAME, response.getUserName());
                // The current time in milliseconds is appended, so each fetch stores a different
                // string, e.g. "a.png" becomes "a.png?timestap=" followed by that millisecond
                // count.
                AccountSharedPreference.saveString(context, AccountSharedPreference.USER_AVATAR, response.getAvatar()+"?timestap="+new Date().getTime());
                // The callback is optional here; with null the profile is still saved.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        }, UserInfo.class);
    }

    /**
     * 获取登录token
     * @param callback 返回结果
     */
    public void getLoginToken(final HttpCallback<String> callback) {
        String url = AccountConstant.GET_LOGIN_TOKEN;
        HttpTaskUtil.getTask(false).reqHttpGet(HttpHeaders.getHeaders(), url, null, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields "" when the field is missing. A body that is not a JSON
                    // object is only logged, and the callback gets neither onSuccess nor onError.
                    String loginToken = jsonObject.optString("LoginToken");
                    if (callback != null) {
                        callback.onSuccess(loginToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        }, String.class);
    }

    /**
     * 获取关联token
     * @param context  context
     * @return token
     */
    public String getRelatedAccessToken(Context context) {
        // The first package whose own preference file holds a non-empty access token wins; an
        // empty string is returned when none does.
        for (String pkgName : mRelatedAppPackages) {
            try {
                // A package that is not installed throws NameNotFoundException; it is logged and
                // the loop moves to the next name.
                Context pkgContext = context.createPackageContext(pkgName,
                        Context.CONTEXT_IGNORE_SECURITY);
                pkgContext.getSharedPreferences(AccountSharedPreference.APP_PREF_NAME,
                        Context.MODE_WORLD_READABLE);

                String token = AccountSharedPreference.getString(pkgContext,
                        AccountSharedPreference.ACCESS_TOKEN, "");
                if (!StringUtil.isEmpty(token)) {
                    return token;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * 判断用户是否登录
     * @param context context
     * @return true for login
     */
    public boolean isLogin(Context context) {
        // Only checks that a token is stored, not whether it has expired.
        String token = getAccessToken(context);
        return !TextUtils.isEmpty(token);
    }

    /**
     * 修改用户昵称
     * @param context  context
     * @param userName 昵称
     * @param callback 修改回调
     */
    public void modifyUserName(final Context context, final String userName, final AccessTokenVerifyer<SuccessResponse> callback) {
        String url = AccountConstant.UPDATE_USER_NAME;
        // The request body is {"UserName": userName}; the put can only fail on a JSON-invalid
        // value, and the request is still sent then.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wrapping in AccessTokenVerifyer lets token errors be intercepted and the PUT queued for
        // retry. The caller's callback is used without a null check, so it must not be null.
        HttpTaskUtil.getTask(false).reqHttpPut(HttpHeaders.getHeaders(), url, jsonObject.toString(), new AccessTokenVerifyer<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse response) {
                // The new name is stored locally only after the server accepts it, and before the
                // caller is told.
                AccountSharedPreference.saveString(context, AccountSharedPreference.USER_NAME, userName);
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onError(int code, String errorMsg) {
                callback.onError(code, errorMsg);
            }
        }, SuccessResponse.class);

    }

    /**
     * 上传头像结果回调
     */
    public interface UploadAvatarListener {
        public void result(boolean success);
    }

    /**
     * 上传头像
     * @param context  context
     * @param imgFile  图片文件
     * @param listener 结果回调
     */
    public void uploadAvatar(final Context context, final File imgFile, final UploadAvatarListener listener) {
        String url = AccountConstant.GET_UPLOAD_TOKEN;

        Map<String, String> params = new HashMap<>();
        // The upload-token request is sent with type "1".
        params.put("type", "1");

        HttpTaskUtil.getTask(false).reqHttpGet(HttpHeaders.getHeaders(), url, params, new HttpCallback<QiniuResponse>() {
            @Override
            public void onSuccess(QiniuResponse response) {
                // The server-chosen key and the one-time upload token from this response are
                // passed to the Qiniu upload; the listener must be non-null, as both paths call
                // it.
                uploadImage(context, imgFile, response.getKey(), response.getUploadToken(), listener);
            }

            @Override
            public void onError(String errorMsg) {
                listener.result(false);
            }
        }, QiniuResponse.class);
    }

    /**
     * Sends the file to Qiniu storage in zone0 over HTTPS, using the key and token from
     * uploadAvatar.
     */
    private void uploadImage(final Context context, final File file, final String key, String token, final UploadAvatarListener listener) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时，单位秒
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时，单位秒
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .recorder(null, null)    // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .zone(FixedZone.zone0) // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build();
        // A new UploadManager is built for each upload with the configuration above.
        UploadManager uploadManager = new UploadManager(config);

        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Success is reported only when Qiniu's ResponseInfo says OK; the response
                        // JSON is not read.
                        if (info.isOK()) {
                            listener.result(true);
                        } else {
                            listener.result(false);
                        }
                    }
                }, null);
    }

    /**
     * 刷新 accesstoken
     */
    public void refreshAccessTokenIfNeed(Context context) {
        // Nothing is refreshed when no access token is stored, for example after clearToken.
        String access_token = getAccessToken(context);
        if (StringUtil.isEmpty(access_token)) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long createTime = AccountSharedPreference.getLong(context, AccountSharedPreference.ACCESS_TOKEN_TIME, 0);
        int expires = AccountSharedPreference.getInt(context, AccountSharedPreference.ACCESS_TOKEN_EXPIRES, 0);

        // Elapsed seconds are compared with the lifetime less one hour. For example, with expires
        // = 7200, a token created 3000 s ago is kept (3000 > 3600 is false), while one created
        // 4000 s ago is refreshed. If the creation time is missing (0), the elapsed time is huge,
        // so a refresh always starts.
        if ((currentTime - createTime) / 1000 > (expires - 3600)) {
            //刷新token
            RefreshAccessToken.refreshAccessToken();
        }
    }
}
