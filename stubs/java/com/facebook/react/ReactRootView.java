// Stand-in for React Native's ReactRootView: an empty FrameLayout (no JS renders into it) that
// keeps the component it runs and its launch options, and tells its listener once attached.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private ReactRootViewEventListener mEventListener;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs the named component: creates the instance's React context if needed and attaches to it. */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        // React Native asserts a root view is started only once; this stub lets a later call
        // replace the manager.
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
        }
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        mEventListener = eventListener;
    }

    void onAttachedToReactInstance() {
        if (mEventListener != null) {
            mEventListener.onAttachedToReactInstance(this);
        }
    }

    /** The component name given to startReactApplication. */
    public String getJSModuleName() {
        return mJSModuleName;
    }

    /** The launch options (initial props) given to startReactApplication. */
    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
