/*
 * Drives SureCancelPromptDialog and PronunciationIntroDialog under Robolectric through their
 * public setters and checks the views those setters fill. The first test shows the prompt, sets
 * its texts and listeners, moves the highlight between its two buttons, then clicks both buttons.
 * The second sets the intro's text and an image URL served from a local StubServer, then closes
 * the intro with its close icon.
 */
package com.alsatia.phonetic.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.phonetic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The phonetic dialogs through their public calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneticDialogsTest {

    /**
     * Each test instance gets an activity that has gone through its full start-up; both dialogs
     * take it as their context, and the colour check reads colorPrimary from its resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int background(TextView view) {
        // Robolectric records the drawable resource id a background was inflated from, so each
        // button's selector can be compared by resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void sureCancelPromptShowsTextsHighlightAndReportsClicks() {
        final List<String> clicks = new ArrayList<>();
        SureCancelPromptDialog dialog = new SureCancelPromptDialog(activity);
        // The dialog is shown before any setter is called, so the findViewById calls below reach
        // views that are already inflated.
        dialog.show();
        dialog.setTitle("提示");
        dialog.setDescription("确定退出？");
        dialog.setLeftBtnText("退出");
        dialog.setRightBtnText("留下");
        dialog.setSureClickListener(v -> clicks.add("sure"));
        dialog.setCloseClickListener(v -> clicks.add("close"));
        TextView sure = dialog.findViewById(R.id.dialog_sure_button);
        TextView cancel = dialog.findViewById(R.id.dialog_cancel_button);
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        assertEquals("确定退出？", ((TextView) dialog.findViewById(R.id.dialog_descripiton_tv)).getText().toString());
        assertEquals("退出", sure.getText().toString());
        assertEquals("留下", cancel.getText().toString());

        // Position 1 highlights the right (cancel) button: it gets the theme selector with white
        // text, and the left (sure) button gets the radio selector with colorPrimary text.
        // Position 0 then moves the theme selector and white text to the sure button.
        dialog.setHighlightPosition(1);
        assertEquals(R.drawable.btn_theme_color_selector, background(cancel));
        assertEquals(Color.WHITE, cancel.getCurrentTextColor());
        assertEquals(R.drawable.word_trans_radio_btn_selector, background(sure));
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), sure.getCurrentTextColor());
        dialog.setHighlightPosition(0);
        assertEquals(R.drawable.btn_theme_color_selector, background(sure));
        assertEquals(Color.WHITE, sure.getCurrentTextColor());

        // Clicking sure and then cancel must give "[sure, close]": each button reaches its own
        // listener once, and the cancel button calls the close listener.
        sure.performClick();
        cancel.performClick();
        assertEquals("[sure, close]", clicks.toString());
    }

    @Test
    public void pronunciationIntroShowsDescriptionImageAndCloses() {
        PronunciationIntroDialog dialog = new PronunciationIntroDialog(activity);
        dialog.show();
        dialog.setDescription("双唇收圆");
        // Only the ImageView's visibility is asserted below, not whether the image bytes arrived.
        dialog.setIntroImg(StubServer.start().url("phonetic/media/mouth.png"));
        assertEquals("双唇收圆", ((TextView) dialog.findViewById(R.id.dialog_pronunction_introduction_descripiton_tv)).getText().toString());
        assertEquals(View.VISIBLE, ((ImageView) dialog.findViewById(R.id.dialog_pronunction_introduction_img)).getVisibility());
        assertTrue(dialog.isShowing());
        // The close icon must dismiss the dialog, so isShowing turns false.
        dialog.findViewById(R.id.dialog_pronunction_introduction_close_iv).performClick();
        assertFalse(dialog.isShowing());
    }
}
