// Stand-in for React Native's RCTEventEmitter: a view's direct events to the JS side.
// ReactContext.getJSModule gives an emitter that keeps each event (see ReactContext.getEmittedEvents).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
