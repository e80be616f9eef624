/*
 * React Native package that contributes one native module, ToPhoneticManager, and no view
 * managers. The app's host has to list it before JS can call the module.
 */
package com.alsatia.cet.tophonetic;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers ToPhoneticManager (JS RNVoiceBridge).
 */
public class ToPhoneticPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is built with the application context that the host passes in.
        return Arrays.<NativeModule>asList(new ToPhoneticManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
