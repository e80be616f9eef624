/*
 * Calls the three ToastUtils methods in turn and reads each toast back with
 * ShadowToast.getLatestToast. text and icon look up a TextView or ImageView by id inside the
 * toast's custom view, to check the text and drawable it shows. The first toast is also checked
 * for its placement and the last for its duration.
 */
package com.alsatia.phonetic.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.phonetic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The three custom toasts show their text and icon.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    private static String text(Toast toast, int id) {
        return ((TextView) toast.getView().findViewById(id)).getText().toString();
    }

    private static int icon(Toast toast, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with the R.drawable passed in.
        return shadowOf(((ImageView) toast.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toastsShowTextAndIcon() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtils.writingSaveToast(context, "已保存", R.drawable.phonetic_error_icon);
        Toast saved = ShadowToast.getLatestToast();
        assertEquals("已保存", text(saved, R.id.describe_tv));
        assertEquals(R.drawable.phonetic_error_icon, icon(saved, R.id.toast_iv));
        // Only writingSaveToast's placement is pinned: centred, with a y offset of 70.
        assertEquals(Gravity.CENTER, saved.getGravity());
        assertEquals(70, saved.getYOffset());

        ToastUtils.tipToast(context, "提示");
        assertEquals("提示", text(ShadowToast.getLatestToast(), R.id.tip_tv));

        ToastUtils.rectToast(context, "发送中", R.drawable.phonetic_loading_icon);
        Toast rect = ShadowToast.getLatestToast();
        assertEquals("发送中", text(rect, R.id.describe_tv));
        assertEquals(R.drawable.phonetic_loading_icon, icon(rect, R.id.prompt_iv));
        // rectToast is the long-lived one, using LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, rect.getDuration());
    }
}
