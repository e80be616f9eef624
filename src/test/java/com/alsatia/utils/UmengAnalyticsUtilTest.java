package com.alsatia.utils;

import android.app.Activity;

import com.alsatia.AlsatiaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsUtilTest {

    @Test
    public void callsReachTheUmengSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlsatiaSDK.initUmengAnalyticsSDK(activity.getApplicationContext(), "5b0000000000000000000000", "test");

        UmengAnalyticsUtil.onResume(activity);
        UmengAnalyticsUtil.onPageStart("LoginPage");
        UmengAnalyticsUtil.onEvent(activity, "login_click");
        UmengAnalyticsUtil.onEvent(activity, "login_type", "phone");
        UmengAnalyticsUtil.onEvent(activity, "register", Collections.singletonMap("from", "login"));
        UmengAnalyticsUtil.onPageEnd("LoginPage");
        UmengAnalyticsUtil.onPause(activity);
    }
}
