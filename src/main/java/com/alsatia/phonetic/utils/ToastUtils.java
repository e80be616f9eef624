/*
 * Shows Android toasts built from custom inflated layouts instead of the default text toast. Each
 * method creates a new Toast, inflates its own layout, fills the views it finds by ID, attaches
 * the layout and shows it at once. No state is kept between calls. The methods differ in layout,
 * in duration and in whether the toast is moved from its default position.
 */
package com.alsatia.phonetic.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.phonetic.R;

/**
 * toast工具类
 */
public class ToastUtils {

    /**
     * 写作有保存的toast
     */
    public static void writingSaveToast(Context context, String des, int imgId) {
        final Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The layout is inflated with no parent because a toast has none. The text and image views
        // are then found inside it by ID.
        View view = View.inflate(context, R.layout.view_tip_tv_iv_toast, null);
        TextView describeTv = (TextView) view.findViewById(R.id.describe_tv);
        ImageView promptIv = (ImageView) view.findViewById(R.id.toast_iv);
        describeTv.setText(des);
        // imgId is used directly as a drawable resource ID for the toast's image.
        promptIv.setImageResource(imgId);
        toast.setView(view);
        // With CENTER gravity the 70-pixel y offset shifts the toast 70 pixels below the middle of
        // the screen.
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }

    /**
     * 只是一个弹出提示toast
     */
    public static void tipToast(Context context, String tip) {
        // Shows text only, with the same short duration and centered 70-pixel offset as
        // writingSaveToast but a text-only layout.
        final Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        View view = View.inflate(context, R.layout.view_tip_tv_toast, null);
        TextView tipTv = (TextView) view.findViewById(R.id.tip_tv);
        tipTv.setText(tip);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }

    /**
     * 带图片和文本的toast
     */
    public static void rectToast(Context context, String des, int imgId) {
        final Toast toast = new Toast(context);
        // A long duration is used here, unlike the short one of the other two toasts.
        toast.setDuration(Toast.LENGTH_LONG);
        View view = View.inflate(context, R.layout.dialog_sending_prompt, null);
        TextView describeTv = (TextView) view.findViewById(R.id.describe_tv);
        ImageView promptIv = (ImageView) view.findViewById(R.id.prompt_iv);
        describeTv.setText(des);
        promptIv.setImageResource(imgId);
        // No gravity is set, so this toast keeps the toast's default position instead of the
        // centered offset.
        toast.setView(view);
        toast.show();
    }

}
