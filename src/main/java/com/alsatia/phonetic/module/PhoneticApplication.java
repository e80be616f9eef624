/*
 * Runs when the application process starts: it initializes AlsatiaSDK, then builds one shared map
 * of HTTP headers (app key, channel, version code and stored access token) and stores it in
 * HttpHeaders. The main and type-list presenters read that map back through
 * HttpHeaders.getHeaders() for their requests.
 */
package com.alsatia.phonetic.module;

import android.app.Application;

import com.alsatia.AlsatiaSDK;
import com.alsatia.account.file.AccountSharedPreference;
import com.alsatia.net.HttpHeaders;
import com.alsatia.utils.AppUtil;

import java.util.HashMap;

public class PhoneticApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initCommonSdk();
    }

    private void initCommonSdk() {
        AlsatiaSDK.init(getApplicationContext(), false);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("channel", "dev");
        // The version code is turned into a String because every value in the header map is a
        // String.
        headers.put("appversion", String.valueOf(AppUtil.getAppVerionCode(getApplicationContext(), getPackageName())));
        // The access token is read from the account preferences only once, at process start, and a
        // single-space default is used when none is stored.
        headers.put("accesstoken", AccountSharedPreference.getString(getApplicationContext(), "access_token", " "));
        HttpHeaders.setHeaders(headers);
    }
}
