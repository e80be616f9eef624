/*
 * React Native package that contributes one native module, RNWordCacheModule, and no view
 * managers. The app's host has to list it before JS can call the module.
 */
package com.alsatia.cet.cache;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers RNWordCacheModule (JS WordCache).
 */
public class RNWordPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is built with the application context that the host passes in.
        return Arrays.<NativeModule>asList(new RNWordCacheModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
