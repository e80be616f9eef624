// Stand-in for jpush-react-native's ReactPackage: it only serves the JS side, which does not run here, so it holds no modules.
package cn.jpush.reactnativejpush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class JPushPackage implements ReactPackage {
    /** The switches only concern the JPush SDK's toasts and logs; there is no SDK here. */
    public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
    }

    /**
     * The library returns its JPushModule here.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
