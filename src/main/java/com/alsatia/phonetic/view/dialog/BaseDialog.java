package com.alsatia.phonetic.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Window;

/**
 * A dialog in the given style whose content is getViewRes(), set when it is first shown.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public abstract int getViewRes();

    /**
     * Runs once, on the first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getViewRes());
    }
}
