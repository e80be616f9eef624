/*
 * Runs one Robolectric test that points the diagnosis DNS lookup at a local stub server, starts
 * whichever activity the package manager reports as launcher, and then prints what the resumed
 * activity and the main React host hold. The casts assume that the application is MainApplication
 * and that the content's first child is a ReactRootView; if either is not, a ClassCastException
 * ends the test.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsatia.cet.MainApplication;
import com.alsatia.diagnosis.DiagnosisManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DnspodService;
import stubserver.StubServer;

/**
 * Starts the CET app as Android would: MainApplication, then the activity the manifest names as
 * launcher. Prints the screen: the main host's root view with its component (the React Native
 * stand-in runs no JS), and the native modules and components the JS side can use.
 */
@RunWith(RobolectricTestRunner.class)
public class CetAppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is set before any activity exists, so diagnosis work started during launch already
        // uses the stub server's address.
        DiagnosisManager.setDnsPodServer(DnspodService.address(StubServer.start()));
        // getLaunchIntentForPackage returns null when the manifest names no launcher, and the next
        // line then throws NullPointerException.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Runs the tasks posted to the main looper during launch, so the React context and root
        // view are attached before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + activity.getClass().getName() + " (resumed, title \"" + activity.getTitle() + "\")");
        // Child 0 of android.R.id.content is the view the activity passed to setContentView.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ReactInstanceManager main = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
        ReactRootView root = (ReactRootView) content;
        System.out.println("Content: " + content.getClass().getName() + ", on the main host: "
                + main.getAttachedRootViews().contains(root));
        System.out.println("  component: " + root.getJSModuleName() + ", launch options: " + root.getAppProperties());
        // The chain needs a created React context; without one, getCurrentReactContext() returns
        // null here.
        System.out.println("  React context current activity: " + main.getCurrentReactContext().getCurrentActivity().getClass().getSimpleName());
        StringBuilder modules = new StringBuilder();
        for (NativeModule module : main.getNativeModules()) {
            modules.append(' ').append(module.getName());
        }
        System.out.println("  native modules:" + modules);
        StringBuilder components = new StringBuilder();
        for (ViewManager manager : main.getViewManagers()) {
            components.append(' ').append(manager.getName());
        }
        System.out.println("  native components:" + components);
    }
}
