/*
 * Drives one LoadingUtils object through its loading, error and empty-data overlays on a fresh
 * FrameLayout, in that order. Each show call adds an overlay view to the container, so children 0,
 * 1 and 2 are the loading, error and empty views. The final count of three shows that no overlay
 * was added twice. Hiding an overlay sets it GONE and leaves it in the container.
 */
package com.alsatia.cet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsatia.cet.MainActivity;
import com.alsatia.cet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * LoadingUtils' loading, error and empty-data overlays on a container of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingUtilsTest {

    @Test
    public void overlaysShowHideAndRetry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        LoadingUtils loading = new LoadingUtils();

        loading.showLoading(container);
        View icon = container.findViewById(R.id.loading_icon);
        // A running loading icon has an animation attached to it.
        assertNotNull(icon.getAnimation());
        loading.hideLoading();
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());

        // A one-element array lets the anonymous listener record that it was called.
        final boolean[] retried = new boolean[1];
        loading.showError(container, new LoadingUtils.RetryListener() {
            @Override
            public void retry() {
                retried[0] = true;
            }
        });
        View error = container.getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A tap on retry must both call the listener and hide the error overlay.
        error.findViewById(R.id.retry).performClick();
        assertTrue(retried[0]);
        assertEquals(View.GONE, error.getVisibility());

        loading.showNullData(container, "还没有课程");
        assertEquals("还没有课程", ((TextView) container.findViewById(R.id.tv_content)).getText().toString());
        loading.hideNullData();
        assertEquals(View.GONE, container.getChildAt(2).getVisibility());
        assertEquals(3, container.getChildCount());
    }
}
