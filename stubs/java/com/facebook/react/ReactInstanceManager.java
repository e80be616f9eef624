// Stand-in for React Native's ReactInstanceManager: runs no JS. Creating the "React context"
// (synchronously, on the caller's thread) makes a ReactApplicationContext and the native modules
// and view managers of the packages; it follows the host activity's lifecycle and attaches root views.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ReactInstanceEventListener> mEventListeners =
            new CopyOnWriteArrayList<ReactInstanceEventListener>();
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<ReactRootView>();
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<String, NativeModule>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<String, ViewManager>();
    private volatile ReactApplicationContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private volatile Activity mCurrentActivity;
    private volatile boolean mResumed;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = new ArrayList<ReactPackage>(packages);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mEventListeners.remove(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /**
     * Creates the React context now, on this thread: the modules and view managers of every
     * package, then onHostResume if an activity is resumed, then the instance event listeners,
     * then the root views waiting for it. Does nothing if it was already started.
     */
    public synchronized void createReactContextInBackground() {
        // React Native asserts against a second call; this stub returns silently.
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                NativeModule old = mNativeModules.put(module.getName(), module);
                // React Native lets a module replace one of the same name when its
                // canOverrideExistingModule() is true; this stub always throws.
                if (old != null) {
                    throw new IllegalStateException("Native module " + module.getClass().getName()
                            + " tried to override " + old.getClass().getName() + " for name " + module.getName());
                }
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                ViewManager old = mViewManagers.put(manager.getName(), manager);
                if (old != null) {
                    throw new IllegalStateException("View manager " + manager.getClass().getName()
                            + " tried to override " + old.getClass().getName() + " for name " + manager.getName());
                }
            }
        }
        mCurrentReactContext = context;
        if (mResumed && mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactInstanceEventListener listener : mEventListeners) {
            listener.onReactContextInitialized(context);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.onAttachedToReactInstance();
        }
    }

    void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            rootView.onAttachedToReactInstance();
        }
    }

    void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    /** The root views started on this instance and not unmounted. */
    public List<ReactRootView> getAttachedRootViews() {
        return new ArrayList<ReactRootView>(mAttachedRootViews);
    }

    // For the JS side (tests). These create the React context first if it was not started.

    /** The native module the JS side knows by that name (its getName()), or null. */
    public NativeModule getNativeModule(String jsName) {
        createReactContextInBackground();
        synchronized (this) {
            return mNativeModules.get(jsName);
        }
    }

    public List<NativeModule> getNativeModules() {
        createReactContextInBackground();
        synchronized (this) {
            return Collections.unmodifiableList(new ArrayList<NativeModule>(mNativeModules.values()));
        }
    }

    /** The view manager the JS side knows by that component name, or null. */
    public ViewManager getViewManager(String name) {
        createReactContextInBackground();
        synchronized (this) {
            return mViewManagers.get(name);
        }
    }

    public List<ViewManager> getViewManagers() {
        createReactContextInBackground();
        synchronized (this) {
            return Collections.unmodifiableList(new ArrayList<ViewManager>(mViewManagers.values()));
        }
    }

    // The host activity's lifecycle, forwarded by ReactActivityDelegate.

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mResumed = true;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        // React Native asserts when asked to pause an activity other than the current one; this
        // stub ignores the call.
        if (mCurrentActivity != null && activity != mCurrentActivity) {
            return;
        }
        mResumed = false;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mResumed = false;
        mCurrentActivity = null;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Tells the JS side of the back press (device event "hardwareBackPress"); no JS can consume it. */
    public void onBackPressed() {
        ReactApplicationContext context = mCurrentReactContext;
        // With no context React Native falls back to the activity's default back handling; this
        // stub does nothing.
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }
}
