/*
 * Callback that receives an activity's request code, result code and result intent.
 */
package com.alsatia.cet.webview;

import android.content.Intent;

/**
 * Activity result 回调
 */
public interface ActivityResultInterface {
    void callBack(final int requestCode, int resultCode, Intent intent);
}
