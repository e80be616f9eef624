/*
 * Holds one process-wide scroll callback through a lazily created, double-checked singleton, so
 * one part of the app can register a scrollDistance callback and another can fetch and call it
 * through getmOnScrollChangedCallback; each setter call replaces the previous callback.
 */
package com.alsatia.cet.util;

public class WebScrollHelpUtil {

  private OnScrollChangedCallback mOnScrollChangedCallback;

  private static WebScrollHelpUtil mInstance;

  private WebScrollHelpUtil() {
  }

  public static WebScrollHelpUtil getInstance() {

    if (mInstance == null) {
      synchronized (WebScrollHelpUtil.class) {

        if (mInstance == null) {
          mInstance = new WebScrollHelpUtil();
        }
      }
    }

    return mInstance;
  }

  public void setOnScrollChangedCallback(
      OnScrollChangedCallback onScrollChangedCallback) {
    mOnScrollChangedCallback = onScrollChangedCallback;
  }

  public OnScrollChangedCallback getmOnScrollChangedCallback() {
    return mOnScrollChangedCallback;
  }

  public interface OnScrollChangedCallback {

    public void scrollDistance(int l, int t, int oldl, int oldt);
  }
}
