/*
 * Each call to createNativeModules builds a new RNPickerViewModule for the context passed in, so a
 * new bridge context never reuses a module bound to an old one. The view-manager list is the
 * shared immutable empty list.
 */
package com.alsatia.wordbook_module.pickerview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers RNPickerViewModule with React Native. It adds no native views.
 */
public class RNPickerViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNPickerViewModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
