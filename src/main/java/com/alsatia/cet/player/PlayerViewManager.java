/*
 * Maps the RNLBPlayer React Native component onto PlayerView: each instance is a new PlayerView,
 * every value of PlayerView.Events is registered as a direct event, and each @ReactProp setter
 * forwards a JS prop to the matching PlayerView method. React Native calls a setter whenever its
 * prop changes, so a setter can run many times for one view.
 */
package com.alsatia.cet.player;

import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.alsatia.cet.view.PlayerView;

import java.util.Map;

import javax.annotation.Nullable;

public class PlayerViewManager extends SimpleViewManager<PlayerView> {

    @Override
    public String getName() {
        return "RNLBPlayer";
    }

    @Override
    protected PlayerView createViewInstance(ThemedReactContext reactContext) {
        return new PlayerView(reactContext);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        /**
         * 将PlayerView.Events中的所有事件注册为直接事件
         */
        MapBuilder.Builder builder = MapBuilder.builder();
        // Each event is keyed and registered under its own toString value, so the JS handler prop
        // carries the same name as the event.
        for (PlayerView.Events event : PlayerView.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    /**
     * name,定义在js层使用的属性名称;
     * @ReactProp或者@ReactPropGroup注解来对视图属性进行修饰;
     * @param videoView 接收者
     */
    @ReactProp(name = "videoUrl")
    public void setUrl(PlayerView videoView, @Nullable ReadableMap src) {
        // A null map, which arrives when JS removes the prop, is ignored and no new URL is set;
        // only the uri key of the map is read.
        if (src != null) {
            Log.e("RNLBPlayer", src.toString());
            videoView.setUrl(src.getString("uri"));
        }
    }


    @ReactProp(name = "isVisiable", defaultBoolean = false)
    public void isVisible(PlayerView playerView, boolean visible) {
        // The JS prop is spelled isVisiable, so the JS side must use that exact name, and false is
        // passed when the prop is absent.
        playerView.isDisplay(visible);
    }


    @ReactProp(name = "isAround", defaultBoolean = false)
    public void isAround(PlayerView playerView, boolean around) {
        playerView.isAround(around);
    }



    @ReactProp(name = "finishStatus", defaultBoolean = false)
    public void finishStatus(PlayerView playerView, int status) {
        playerView.finishStatus(status);
        Log.e("ContentValues", "finishStatus: player"+status );
    }





    @ReactProp(name = "isRevert", defaultBoolean = false)
    public void isRevert(PlayerView playerView, boolean revert) {
        playerView.isRevert(revert);
    }

    @ReactProp(name = "paused", defaultBoolean = false)
    public void paused(PlayerView playerView, boolean paused) {
        playerView.setPausedModifier(paused);
    }


    /**
     * 隐藏放大缩小按钮 true 不显示
     * @param playerView
     * @param isHideZoom
     */
    @ReactProp(name = "isHideZoom", defaultBoolean = false)
    public void hideZoom(PlayerView playerView, boolean isHideZoom) {
        playerView.goneZoom(isHideZoom);
    }

    /**
     * 添加头部标题
     * @param playerView
     * @param headerTitle
     */
    @ReactProp(name = "headerTitle")
    public void setHeaderTitle(PlayerView playerView, @Nullable String headerTitle) {
        // A null title is ignored, leaving any title set earlier in place.
        if (headerTitle != null) {
            Log.e("视频播放的大小",headerTitle);
            playerView.setHeaderTitle(headerTitle);
        }
    }

}
