/*
 * Shows a short or long toast with the given text through the platform's makeText; the static
 * helpers create a plain Toast rather than a CustomToast, and the constructor only passes the
 * context to Toast.
 */
package com.alsatia.wordbook_module;

import android.content.Context;
import android.widget.Toast;

/**
 * <pre>
 *     desc   : 吐司工具类
 * </pre>
 */

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static void showShortToast(Context context, String content){
        Toast toast = makeText(context, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(Context context, String content){
        Toast toast = makeText(context, content, Toast.LENGTH_LONG);
        toast.show();
    }
}
