package com.alsatia.wordbook_module;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the events handed to Umeng's MobclickAgent.onEvent, with the context they came with.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {

    /**
     * Static, so it outlives a single test. Tests that use it clear it first.
     */
    static final List<Object[]> sEvents = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        sEvents.add(new Object[]{context, eventId});
    }
}
