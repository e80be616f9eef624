/*
 * Delegates to SystemUtil, so both report the same pixel width.
 */
package com.alsatia.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidthPx(Context context) {
        return SystemUtil.getScreenWidth(context);
    }
}
