/*
 * Fresco supplier that sizes the bitmap memory cache from the per-app heap limit reported by
 * ActivityManager. It recomputes the limits each time the pipeline calls get.
 */
package com.alsatia.cet.fresco;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Bitmap memory cache sized from the app's memory class: a quarter of it (a fifth of it below 64 MB).
 */
public class CustomBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 8;

    private final ActivityManager mActivityManager;

    public CustomBitmapMemoryCacheParamsSupplier(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryCacheParams get() {
        // getMemoryClass is in MB. For example, 192 MB gives 201,326,592 bytes.
        int maxMemory = mActivityManager.getMemoryClass() * 1024 * 1024;
        // For 192 MB: 201,326,592 / 4 = 50,331,648 bytes. For 48 MB: 50,331,648 / 5 = 10,066,329
        // bytes.
        int maxCacheSize = maxMemory < 64 * 1024 * 1024 ? maxMemory / 5 : maxMemory / 4;
        // The arguments are total size, max entries, eviction-queue size, eviction-queue entries
        // and largest single entry. Each size limit after the first is a quarter of the cache.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize / 4,
                MAX_EVICTION_QUEUE_ENTRIES, maxCacheSize / 4);
    }
}
