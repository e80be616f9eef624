package com.alsatia.utils;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsatia.AlsatiaSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.service.UMGlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsUtilTest {

    /** The event names in Umeng's ua.db. */
    private static List<String> storedEvents(Context context) {
        // Returns an empty list while the database file does not exist, so the await below keeps
        // polling instead of failing.
        List<String> events = new ArrayList<>();
        File file = context.getDatabasePath("ua.db");
        if (file.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("select __e from __et", null);
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        }
        return events;
    }

    /** Init succeeds (it fails without Umeng's asms library) and the events are stored. */
    @Test
    public void callsReachTheUmengSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised with the application context of a freshly built activity.
        AlsatiaSDK.initUmengAnalyticsSDK(activity.getApplicationContext(), "5b0000000000000000000000", "test");

        UmengAnalyticsUtil.onResume(activity);
        UmengAnalyticsUtil.onPageStart("LoginPage");
        UmengAnalyticsUtil.onEvent(activity, "login_click");
        UmengAnalyticsUtil.onEvent(activity, "login_type", "phone");
        // This call is made but not awaited below. Only login_click and login_type are checked.
        UmengAnalyticsUtil.onEvent(activity, "register", Collections.singletonMap("from", "login"));
        UmengAnalyticsUtil.onPageEnd("LoginPage");
        UmengAnalyticsUtil.onPause(activity);
        // Umeng keeps events in memory until the process goes; this writes them to its ua.db.
        MobclickAgent.onKillProcess(activity);

        // Checked first: without a finished init, the await below could only time out.
        assertTrue(UMConfigure.getInitStatus());
        // Umeng keeps the context of its first init: the first application Robolectric made.
        await(() -> storedEvents(UMGlobalContext.getAppContext()).containsAll(Arrays.asList("login_click", "login_type")));
    }
}
