/*
 * Registers RNIdleModule with React Native. Each call to createNativeModules builds a new module
 * bound to the given context, and the package supplies no view managers.
 */
package com.github.ixletec.RNIdle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class RNIdlePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes the list's element type NativeModule rather than
        // RNIdleModule, which matches the declared return type.
        return Arrays.<NativeModule>asList(new RNIdleModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Arrays.asList();
    }
}
