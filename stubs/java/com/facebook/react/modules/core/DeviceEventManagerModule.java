// Stand-in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter JS module.
// ReactContext.getJSModule gives an emitter that keeps each event (see ReactContext.getEmittedEvents).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
