/*
 * Checks that a PickerActivityEventListener built with the React context passes an activity result
 * delivered to MainActivity on to its ActivityResultInterface callback, with the same request
 * code, result code and intent object. The listener is not kept in a variable, so constructing it
 * with the context is all that connects it to the results.
 */
package com.alsatia.cet.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alsatia.cet.MainActivity;
import com.alsatia.cet.MainApplication;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PickerActivityEventListener relays a result MainActivity receives to its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityEventListenerTest {

    @Test
    public void aResultOfTheHostActivityReachesTheCallback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ReactApplicationContext context = (ReactApplicationContext) ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Slots for the request code, the result code and the intent, filled in by the callback.
        final Object[] result = new Object[3];
        new PickerActivityEventListener(context, new ActivityResultInterface() {
            @Override
            public void callBack(int requestCode, int resultCode, Intent intent) {
                result[0] = requestCode;
                result[1] = resultCode;
                result[2] = intent;
            }
        });
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The request code given here, 7, must come back unchanged in the callback.
        activity.startActivityForResult(chooser, 7);
        Intent picked = new Intent().setData(android.net.Uri.parse("file:///sdcard/a.png"));

        // Robolectric delivers the result for the chooser intent to the activity through
        // onActivityResult, as the system would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);

        assertEquals(7, result[0]);
        assertEquals(Activity.RESULT_OK, result[1]);
        // assertSame requires the very intent object that was delivered, not an equal copy.
        assertSame(picked, result[2]);
    }
}
