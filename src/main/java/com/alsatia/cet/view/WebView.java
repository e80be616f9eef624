/*
 * WebView subclass that passes every scroll change to the callback held by the WebScrollHelpUtil
 * singleton, after the framework has handled the scroll.
 */
package com.alsatia.cet.view;

import android.content.Context;

import com.alsatia.cet.util.WebScrollHelpUtil;

/**
 * The course web view; reports its scrolling to WebScrollHelpUtil's callback.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        WebScrollHelpUtil.OnScrollChangedCallback callback = WebScrollHelpUtil.getInstance().getmOnScrollChangedCallback();
        // When no callback is registered, the scroll is not reported anywhere.
        if (callback != null) {
            callback.scrollDistance(l, t, oldl, oldt);
        }
    }
}
