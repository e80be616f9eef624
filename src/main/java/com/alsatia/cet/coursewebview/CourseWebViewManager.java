/*
 * Registers a native view component that React Native JS renders as RNLBCourseWebView, creating a
 * new project WebView for each mounted instance with the themed context.
 */
package com.alsatia.cet.coursewebview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.alsatia.cet.view.WebView;

public class CourseWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "RNLBCourseWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
