/*
 * Exposes an Android Button to React Native as the "ReactButton" view, mapping JS props to text,
 * colour, gradient and border settings and mapping taps to an "onPress" direct event. Each prop
 * setter stores its value in the button's ButtonStyle and applies normal-state values at once. A
 * touch listener swaps in the highlight values on press and restores the normal ones on release.
 * Gradient and border helpers replace the background drawable, so the order in which colour,
 * gradient and border are applied decides what is shown.
 */
package com.alsatia.cet.button;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * One manager instance serves every ReactButton; each button's colours, gradients and tap time are
 * held per button.
 */
public class ReactButtonManager extends SimpleViewManager<Button> {
    /**
     * In milliseconds; a click that comes sooner than this after the last accepted click is
     * dropped.
     */
    private static final int DELAY_TIME = 1000;//点击事件间隔时间
    private static final String EVENT_ON_TAPPED = "onPress";
    /**
     * With weak keys, a button's style can be released once the view itself is no longer
     * reachable, so the manager holds no strong reference to its views.
     */
    private final Map<Button, ButtonStyle> mStyles = new WeakHashMap<>();

    /**
     * The props of one button.
     */
    private static class ButtonStyle {
        private String mTitleNormalColor;//按钮文案正常颜色
        private String mTitleHeightLightColor;//按钮文案高亮颜色
        private String mBackgroundNormalColor;//背景正常颜色
        private String mBackgroundHighlightColor;//背景高亮颜色
        private ReadableMap mGradientNormal;//正常渐变式
        private ReadableMap mGradientHeightLight;//高亮渐变式
        private String mBackgroundImageNormal;//正常背景图
        private String mBackgroundImageHighlight;//高亮背景图
        private String mBorderNormalColor;//按钮正常状态边框颜色
        private String mBorderHighlightColor;//按钮高亮状态边框颜色
        /**
         * -1 means unset; a press dims the background only when this is 0.
         */
        private int mOpacityType = -1;//按钮类型 opacity
    }


    @Override
    public String getName() {
        return "ReactButton";
    }

    @Override
    protected Button createViewInstance(final ThemedReactContext reactContext) {
        final Button button = new Button(reactContext);
        // Fetched once here and captured by both listeners; later prop setters change this same
        // object through style(button), so the listeners see the new values.
        final ButtonStyle style = style(button);

        button.setOnClickListener(new View.OnClickListener() {
            // Each button gets its own listener and its own timestamp; starting at 0 lets the
            // first tap through.
            private long mLastTappedTime = 0;

            @Override
            public void onClick(View v) {
                //防止一秒内反复点击
                if (System.currentTimeMillis() - mLastTappedTime < DELAY_TIME) {
                    return;
                }
                mLastTappedTime = System.currentTimeMillis();
                WritableMap map = Arguments.createMap();
                map.putString("", "");
                // Sent as the onPress event registered in
                // getExportedCustomDirectEventTypeConstants.
                dispatchEvent(button, EVENT_ON_TAPPED, map);
            }
        });

        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (style.mOpacityType == 0) {
                        // 124 out of 255 makes the current background drawable roughly half
                        // transparent while pressed.
                        button.getBackground().setAlpha(124);
                    }

                    if (!TextUtils.isEmpty(style.mTitleHeightLightColor)) {
                        button.setTextColor(Color.parseColor(style.mTitleHeightLightColor));
                    }

                    if (!TextUtils.isEmpty(style.mBackgroundHighlightColor)) {
                        button.setBackgroundColor(Color.parseColor(style.mBackgroundHighlightColor));
                    }

                    // A highlight gradient replaces any highlight colour set before it; the
                    // border is drawn over either.
                    if (style.mGradientHeightLight != null) {
                        renderGradientBackground(button, style.mGradientHeightLight);
                    }

                    if (!TextUtils.isEmpty(style.mBorderHighlightColor)) {
                        setBorder(button, style.mBorderHighlightColor);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reset on every release whatever the type, undoing the press dimming.
                    button.getBackground().setAlpha(255);

                    if (!TextUtils.isEmpty(style.mTitleNormalColor)) {
                        button.setTextColor(Color.parseColor(style.mTitleNormalColor));
                    }

                    if (!TextUtils.isEmpty(style.mBackgroundNormalColor)) {
                        button.setBackgroundColor(Color.parseColor(style.mBackgroundNormalColor));
                    } else {
                        // With no normal colour, release falls back to white, matching
                        // setBackgroundNormalColor.
                        button.setBackgroundColor(Color.WHITE);
                    }

                    // Applied after the colour so a normal gradient wins over it; the border is
                    // then drawn over the gradient.
                    if (style.mGradientNormal != null) {
                        renderGradientBackground(button, style.mGradientNormal);
                    }

                    if (!TextUtils.isEmpty(style.mBorderNormalColor)) {
                        setBorder(button, style.mBorderNormalColor);
                    }
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs and the click listener can fire.
                return false;
            }
        });
        return button;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Registers onPress as a direct event, so JS receives it through the component's onPress
        // prop.
        builder.put(EVENT_ON_TAPPED, MapBuilder.of("registrationName", EVENT_ON_TAPPED));
        return builder.build();
    }

    @ReactProp(name = "type")
    public void setType(Button button, int type) {
        // Only stored; it takes effect on the next press.
        style(button).mOpacityType = type;
    }

    @ReactProp(name = "disabled")
    public void setDisabled(Button button, boolean disabled) {
        // The JS prop is the inverse of Android's enabled flag; disabled true turns into
        // setEnabled(false).
        button.setEnabled(!disabled);
    }

    @ReactProp(name = "buttonTitle")
    public void setButtonTitle(Button button, String title) {
        button.setText(title);
    }

    @ReactProp(name = "titleFontSize", defaultFloat = 10)
    public void setTitleFontSize(Button button, float fontSize) {
        // The one-argument setTextSize takes scaled pixels (sp); 10 is used when JS leaves the
        // prop unset.
        button.setTextSize(fontSize);
    }

    @ReactProp(name = "titleNormalColor", defaultInt = Color.BLACK)
    public void setTitleNormalColor(Button button, String titleNormalColor) {
        style(button).mTitleNormalColor = titleNormalColor;
        // An unset colour (null) gives the default, black; Color.parseColor throws on a malformed
        // string.
        button.setTextColor(TextUtils.isEmpty(titleNormalColor) ? Color.BLACK : Color.parseColor(titleNormalColor));
    }

    @ReactProp(name = "titleHighlightColor")
    public void setTitleHighlightColor(Button button, String titleHeightLightColor) {
        // Highlight values are only stored; the touch listener applies them on press.
        style(button).mTitleHeightLightColor = titleHeightLightColor;
    }

    @ReactProp(name = "backgroundNormalColor")
    public void setBackgroundNormalColor(Button button, String backgroundNormalColor) {
        style(button).mBackgroundNormalColor = backgroundNormalColor;
        // Replaces the background with a colour drawable; white when unset, as on release.
        button.setBackgroundColor(TextUtils.isEmpty(backgroundNormalColor) ? Color.WHITE : Color.parseColor(backgroundNormalColor));
    }

    @ReactProp(name = "backgroundHighlightColor")
    public void setBackgroundHighlightColor(Button button, String backgroundHeightLightColor) {
        style(button).mBackgroundHighlightColor = backgroundHeightLightColor;
    }

    @ReactProp(name = "backgroundGradientNormal")
    public void setBackgroundGradientNormal(Button button, ReadableMap value) {
        Log.e("setGradientNormal", "value=" + value);
        // Stored even when null, so clearing the prop stops the gradient from being reapplied on
        // release; it is drawn now only when non-null.
        style(button).mGradientNormal = value;
        if (value != null) {
            // Replaces the current background, colour or border included; a later
            // backgroundNormalColor or border prop changes it again.
            renderGradientBackground(button, value);
        }
    }

    @ReactProp(name = "backgroundGradientHighlight")
    public void setBackgroundGradientHighlight(Button button, ReadableMap value) {
        Log.e("setGradientHighlight", "value=" + value);
        style(button).mGradientHeightLight = value;
    }

    @ReactProp(name = "backgroundImageNormal")
    public void setBackgroundImageNormal(Button button, String value) {
        Log.e("setImageNormal", "value=" + value);
        style(button).mBackgroundImageNormal = value;
    }

    @ReactProp(name = "backgroundImageHighlight")
    public void setBackgroundImageHighlight(Button button, String value) {
        style(button).mBackgroundImageHighlight = value;
    }

    @ReactProp(name = "borderNormalColor")
    public void setBorderNormalColor(Button button, String borderNormalColor) {
        style(button).mBorderNormalColor = borderNormalColor;
        // An empty or null colour leaves any existing border in place rather than removing it.
        if (!TextUtils.isEmpty(borderNormalColor)) {
            setBorder(button, borderNormalColor);
        }
    }

    @ReactProp(name = "borderHighlightColor")
    public void setBorderHighlightColor(Button button, String borderHeightLightColor) {
        style(button).mBorderHighlightColor = borderHeightLightColor;
    }

    private ButtonStyle style(Button button) {
        // Creates the style on first use, so createViewInstance and every setter share one
        // ButtonStyle per button.
        ButtonStyle style = mStyles.get(button);
        if (style == null) {
            style = new ButtonStyle();
            mStyles.put(button, style);
        }
        return style;
    }

    /**
     * Draws a 1 px border in the given colour over the button's colour or gradient.
     */
    private void setBorder(Button button, String borderColor) {
        Drawable background = button.getBackground();
        // A plain colour background is turned into a GradientDrawable with the same fill so it can
        // take a stroke, while an existing gradient is stroked in place. Any other drawable is
        // replaced by an unfilled GradientDrawable.
        if (!(background instanceof GradientDrawable)) {
            GradientDrawable gd = new GradientDrawable();
            if (background instanceof ColorDrawable) {
                gd.setColor(((ColorDrawable) background).getColor());
            }
            button.setBackground(gd);
        }
        ((GradientDrawable) button.getBackground()).setStroke(1, Color.parseColor(borderColor));
    }

    public void dispatchEvent(Button button, String eventName, WritableMap event) {
        // The button was created with the ThemedReactContext from createViewInstance, which is a
        // ReactContext, so this cast holds.
        ReactContext reactContext = (ReactContext) button.getContext();
        // The view id is the React tag, which routes the event to the matching JS component.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                button.getId(),
                eventName,
                event);
    }

    public void renderGradientBackground(Button button, ReadableMap value) {
        GradientDrawable.Orientation type = null;
        //取出参数
        ReadableArray colorParams = value.getArray("colors");
        // Any type other than 0 to 3 leaves the orientation null, and it is passed to the
        // constructor that way.
        int orientationType = value.getInt("type");

        if (orientationType == 0) {
            type = GradientDrawable.Orientation.BL_TR;//左下到右上
        } else if (orientationType == 1) {
            type = GradientDrawable.Orientation.TOP_BOTTOM;//从上到下
        } else if (orientationType == 2) {
            type = GradientDrawable.Orientation.TL_BR;//左上到右下
        } else if (orientationType == 3) {
            type = GradientDrawable.Orientation.TR_BL;//右上到左下
        }
        // Each entry must be a colour string that Color.parseColor accepts, and array order is the
        // order along the gradient. Example: {type: 1, colors: ["#FFFFFF", "#000000"]} gives white
        // at the top fading to black at the bottom.
        int[] color = new int[colorParams.size()];
        for (int i = 0; i < colorParams.size(); i++) {
            color[i] = Color.parseColor(colorParams.getString(i));
        }

        GradientDrawable gradientDrawable = new GradientDrawable(type, color);
        // A new drawable on each call replaces the earlier background and drops any border, which
        // is why callers draw the border again afterwards.
        button.setBackground(gradientDrawable);
    }

}
