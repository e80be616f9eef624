/*
 * Robolectric tests that show the account module's two dialogs on a fresh Activity and check them
 * through their own views and window attributes. One test checks that each button reaches the
 * listener, one checks that the window sizes match what the dialogs set, and one covers the
 * prompt's icon animation and delayed self-dismissal. No state is shared between tests, and the
 * main looper only advances when a test idles it, so the prompt's delayed dismiss runs exactly
 * when the test lets time pass.
 */
package com.alsatia.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.account.R;
import com.alsatia.account.ui.AccountRectDialogPrompt;
import com.alsatia.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * PictureBottomDialog and AccountRectDialogPrompt show and answer their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    @Test
    public void pictureDialogAnswersItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener records each button in the order it fires, so the final toString check
        // proves both the order and that each button fired once.
        final List<String> picked = new ArrayList<>();
        PictureBottomDialog dialog = new PictureBottomDialog(activity);
        dialog.setOnItemClick(new PictureBottomDialog.OnItemClickListener() {
            @Override
            public void takePicture() {
                picked.add("camera");
            }

            @Override
            public void photoAlbum() {
                picked.add("album");
            }
        });
        dialog.showDialog();
        assertTrue(dialog.isShowing());
        assertEquals("拍照", ((TextView) dialog.findViewById(R.id.dialog_take_picture)).getText().toString());

        // Clicking camera and then album must each reach the listener without closing the dialog.
        dialog.findViewById(R.id.dialog_take_picture).performClick();
        dialog.findViewById(R.id.dialog_photo_album).performClick();
        assertTrue(dialog.isShowing());
        // Only the cancel button closes the dialog.
        dialog.findViewById(R.id.dialog_select_picture_canel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[camera, album]", picked.toString());
    }

    @Test
    public void dialogsKeepTheSizesTheirCodeSets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureBottomDialog picture = new PictureBottomDialog(activity);
        picture.showDialog();
        WindowManager.LayoutParams p = picture.getWindow().getAttributes();
        // Width and height are joined into one string so that a failure shows both values: full
        // screen width in pixels and a fixed 572 px height.
        assertEquals(ScreenUtils.getScreenWidthPx(activity) + " x 572", p.width + " x " + p.height);
        // The bottom dialog must also dim whatever is behind it.
        assertTrue((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);

        AccountRectDialogPrompt prompt = new AccountRectDialogPrompt(activity, R.style.DialogStyle);
        prompt.show();
        // Computed from the display width with the int cast truncating, e.g. a 480 px display
        // gives 480 * 0.85 = 408.
        int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        assertEquals(width, prompt.getWindow().getAttributes().width);
    }

    @Test
    public void promptDialogShowsThenDismissesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountRectDialogPrompt dialog = new AccountRectDialogPrompt(activity, R.style.DialogStyle);
        dialog.show();
        // The prompt is shown before its icon and text are set; true asks for the icon to animate
        // while the loading state lasts.
        dialog.setImageView(ContextCompat.getDrawable(activity, R.drawable.account_pop_icon_laoding), true);
        dialog.setDescription("正在修改…");
        ImageView icon = dialog.findViewById(R.id.account_prompt_iv);
        assertNotNull(icon.getAnimation());
        assertEquals("正在修改…", ((TextView) dialog.findViewById(R.id.account_describe_tv)).getText().toString());

        // Switching to the finished icon with false must clear the animation on the same
        // ImageView.
        dialog.setImageView(ContextCompat.getDrawable(activity, R.drawable.account_pop_icon_carryout), false);
        assertEquals(null, icon.getAnimation());
        // dismissPromptDialog does not close the dialog at once; it stays showing until
        // main-looper time passes.
        dialog.dismissPromptDialog(dialog);
        assertTrue(dialog.isShowing());
        // Advancing 600 ms of looper time is enough for the delayed dismiss to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
    }
}
