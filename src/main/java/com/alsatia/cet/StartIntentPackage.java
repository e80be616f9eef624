/*
 * Registers PackageIntentModule with React Native and no view managers. The main host in
 * MainApplication lists this package.
 */
package com.alsatia.cet;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartIntentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // 返回这个模块的javascript对象
        modules.add(new PackageIntentModule(reactContext));
        return modules;
    }



    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package provides no native views.
        return Collections.emptyList();
    }


}
