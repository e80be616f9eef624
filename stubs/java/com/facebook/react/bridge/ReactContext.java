// Stand-in for React Native's ReactContext: runs no JS. It tracks the current activity and the
// host lifecycle, and its JS modules (device events, view events) keep every event they are
// given so the JS side (tests) can read them back.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** An event sent to the JS side: a device event (viewTag NO_VIEW) or a view's direct event. */
    public static final class EmittedEvent {
        public static final int NO_VIEW = -1;

        private final int mViewTag;
        private final String mName;
        private final Object mPayload;

        EmittedEvent(int viewTag, String name, Object payload) {
            mViewTag = viewTag;
            mName = name;
            mPayload = payload;
        }

        public boolean isDeviceEvent() {
            return mViewTag == NO_VIEW;
        }

        /** The view's id for an RCTEventEmitter event; NO_VIEW for a device event. */
        public int getViewTag() {
            return mViewTag;
        }

        public String getName() {
            return mName;
        }

        /** A String, Integer, WritableMap ... as the Java side sent it. */
        public Object getPayload() {
            return mPayload;
        }

        @Override
        public String toString() {
            return (isDeviceEvent() ? "device" : "view " + mViewTag) + " event " + mName + ": " + mPayload;
        }
    }

    /** What a ReactApplicationContext shares with its ThemedReactContexts. */
    private static final class State {
        final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<LifecycleEventListener>();
        final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<ActivityEventListener>();
        final List<EmittedEvent> events = new CopyOnWriteArrayList<EmittedEvent>();
        volatile WeakReference<Activity> currentActivity;
        volatile boolean resumed;
        final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEmitter =
                new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                    @Override
                    public void emit(String eventName, Object data) {
                        events.add(new EmittedEvent(EmittedEvent.NO_VIEW, eventName, data));
                    }
                };
        final RCTEventEmitter viewEmitter = new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                events.add(new EmittedEvent(targetTag, eventName, event));
            }
        };
    }

    private final State mState;

    public ReactContext(Context base) {
        super(base);
        mState = new State();
    }

    /** A context over another base that shares the given context's activity, listeners and events. */
    protected ReactContext(Context base, ReactContext sharedWith) {
        super(base);
        mState = sharedWith.mState;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(mState.deviceEmitter);
        }
        if (jsInterface == RCTEventEmitter.class) {
            return jsInterface.cast(mState.viewEmitter);
        }
        // React Native hands back a proxy for any JS module interface; this stub knows only these
        // two and throws for others.
        throw new IllegalArgumentException("The React Native stand-in has no JS module " + jsInterface.getName());
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = mState.currentActivity;
        return ref == null ? null : ref.get();
    }

    /** As a host does: a listener added while the host is resumed gets onHostResume soon after, on the main thread. */
    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        mState.lifecycleListeners.add(listener);
        if (mState.resumed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mState.resumed && mState.lifecycleListeners.contains(listener)) {
                        listener.onHostResume();
                    }
                }
            });
        }
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mState.activityListeners.add(listener);
    }

    // Called by the instance manager as the host activity moves.

    public void onHostResume(Activity activity) {
        mState.currentActivity = new WeakReference<Activity>(activity);
        mState.resumed = true;
        // React Native catches a listener's RuntimeException here and passes it to its exception
        // handler; in this stub it propagates and the remaining listeners are skipped.
        for (LifecycleEventListener listener : mState.lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mState.resumed = false;
        for (LifecycleEventListener listener : mState.lifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        mState.resumed = false;
        for (LifecycleEventListener listener : mState.lifecycleListeners) {
            listener.onHostDestroy();
        }
        mState.currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mState.activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    // For the JS side (tests): the events sent through getJSModule, oldest first.

    public List<EmittedEvent> getEmittedEvents(String name) {
        List<EmittedEvent> found = new ArrayList<EmittedEvent>();
        for (EmittedEvent event : mState.events) {
            if (event.getName().equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    /** The newest event of that name, or null. */
    public EmittedEvent getLastEmittedEvent(String name) {
        List<EmittedEvent> found = getEmittedEvents(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public void clearEmittedEvents() {
        mState.events.clear();
    }
}
