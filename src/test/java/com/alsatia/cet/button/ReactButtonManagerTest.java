/*
 * Exercises the ReactButton view manager taken from the running React instance of MainActivity.
 * Props go in through setProperty by their JS names, and the button's text, colours, text size and
 * background drawable are read back. setUp builds the activity, idles the main looper so the React
 * context exists, and then creates one button per test with a ThemedReactContext. Taps are checked
 * through the events the React context records, and touch DOWN and UP events switch between the
 * normal and highlight looks.
 */
package com.alsatia.cet.button;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.alsatia.cet.MainActivity;
import com.alsatia.cet.MainApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ReactButton component as the JS side drives it: props set through the main host's view
 * manager, taps answered with onPress.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactButtonManagerTest {

    private ReactButtonManager manager;
    /**
     * The host's React context; the onPress events it records are what the tap checks read.
     */
    private ReactContext context;
    private ThemedReactContext themed;
    private Button button;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work queued during activity setup, so the React instance's context
        // is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ReactInstanceManager host = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        // The manager is looked up by its JS component name, so the instance under test is the one
        // registered with the app's packages.
        manager = (ReactButtonManager) host.getViewManager("ReactButton");
        context = host.getCurrentReactContext();
        // Pairs the React context with the activity, the way React Native does when it creates
        // views for a screen.
        themed = new ThemedReactContext((ReactApplicationContext) context, activity);
        button = manager.createView(themed);
    }

    @Test
    public void propsSetTitleColoursAndGradientAndATapSendsOnPress() {
        manager.setProperty(button, "buttonTitle", "开始学习");
        manager.setProperty(button, "titleNormalColor", "#FF0000");
        // The size is given in sp and read back in pixels, so the assertion expects 18 ×
        // scaledDensity.
        manager.setProperty(button, "titleFontSize", 18);
        // gradient(1) gives two colours with type 1, which the assertion below reads back as a
        // top-to-bottom orientation.
        manager.setProperty(button, "backgroundGradientNormal", gradient(1));

        assertEquals("开始学习", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());
        assertEquals(18 * button.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01);
        GradientDrawable background = (GradientDrawable) button.getBackground();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, background.getOrientation());

        button.performClick();
        // The event is found by name, and its view tag must be the button's id so JS can tell
        // which button was pressed.
        ReactContext.EmittedEvent event = context.getLastEmittedEvent("onPress");
        assertEquals(button.getId(), event.getViewTag());
        // A second tap within a second is dropped.
        button.performClick();
        // Counting every recorded onPress, not just the last one, is what shows that the second
        // tap produced no event.
        assertEquals(1, context.getEmittedEvents("onPress").size());
    }

    @Test
    public void aBorderIsDrawnOverTheColourOrGradientOnPressAndRelease() {
        manager.setProperty(button, "backgroundNormalColor", "#FFFFFF");
        manager.setProperty(button, "borderNormalColor", "#FF0000");
        // With a plain colour and a border both set, the background is a GradientDrawable carrying
        // the fill and the stroke together.
        GradientDrawable background = (GradientDrawable) button.getBackground();
        assertEquals(Color.WHITE, shadowOf(background).getLastSetColor());
        assertEquals(Color.RED, shadowOf(background).getStrokeColor());

        manager.setProperty(button, "backgroundGradientNormal", gradient(1));
        manager.setProperty(button, "backgroundGradientHighlight", gradient(2));
        manager.setProperty(button, "borderHighlightColor", "#0000FF");
        // Down and up share one timestamp, because only the action decides which look is shown.
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at (1,1) inside the button switches to the highlight gradient (type 2, read
        // back as TL_BR) and to the highlight border colour.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        background = (GradientDrawable) button.getBackground();
        assertEquals(GradientDrawable.Orientation.TL_BR, background.getOrientation());
        assertEquals(Color.BLUE, shadowOf(background).getStrokeColor());
        // ACTION_UP returns to the normal gradient and the normal red border, so the highlight
        // look does not outlast the release.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        background = (GradientDrawable) button.getBackground();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, background.getOrientation());
        assertEquals(Color.RED, shadowOf(background).getStrokeColor());
    }

    @Test
    public void anUnsetTitleFontSizeIsTheDefaultTen() {
        // A null size must give the default of 10 sp, so the expected pixel size is 10 ×
        // scaledDensity.
        manager.setProperty(button, "titleFontSize", null);
        assertEquals(10 * button.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01);
    }

    /** Each button keeps its own colours: another button's, set later, don't change this one's look. */
    @Test
    public void touchSwitchesToTheHighlightLookAndBack() {
        // A second button from the same manager; setting its colours afterwards would change this
        // button's look if the manager held the colours in shared fields.
        Button other = manager.createView(themed);
        manager.setProperty(button, "titleNormalColor", "#000000");
        manager.setProperty(button, "titleHighlightColor", "#FFFFFF");
        manager.setProperty(other, "titleNormalColor", "#0000FF");
        manager.setProperty(other, "titleHighlightColor", "#FF0000");
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Down shows this button's highlight colour, white, and up shows its normal colour, black;
        // the blue and red set on other are not used.
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Color.BLACK, button.getCurrentTextColor());
    }

    @Test
    public void unsetColoursAndGradientFallBackToTheDefaults() {
        manager.setProperty(button, "titleNormalColor", "#FF0000");
        // Clearing a colour that was set must restore the default black, not keep the red.
        manager.setProperty(button, "titleNormalColor", null);
        assertEquals(Color.BLACK, button.getCurrentTextColor());
        manager.setProperty(button, "backgroundNormalColor", null);
        // With no colour set, the background is a plain ColorDrawable, not a GradientDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) button.getBackground()).getColor());
        manager.setProperty(button, "borderNormalColor", null);
        manager.setProperty(button, "backgroundGradientNormal", null);
        // Clearing the border and the gradient as well still leaves the white ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) button.getBackground()).getColor());
    }

    /**
     * Builds the map the backgroundGradient props take: a colors array of two hex strings and an
     * int type that picks the direction.
     */
    private static WritableMap gradient(int type) {
        WritableMap gradient = Arguments.createMap();
        WritableArray colors = Arguments.createArray();
        colors.pushString("#24CE94");
        colors.pushString("#FDA900");
        gradient.putArray("colors", colors);
        gradient.putInt("type", type);
        return gradient;
    }
}
