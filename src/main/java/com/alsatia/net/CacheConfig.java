/*
 * Shared constants for the HTTP disk cache folder and size, plus two time spans.
 */
package com.alsatia.net;

public class CacheConfig {

    public static final int DEFAULT_COOKIE_NETWORK_TIME = 60 * 60;
    public static final int DEFAULT_COOKIE_NO_NETWORK_TIME = 24 * 3600 * 7;
    //缓存路径
    public static final String PATH_CACHE = "alsatia_cache";
    /**
     * Used as the OkHttp cache limit in bytes: 1024 * 1024 * 100 = 104,857,600.
     */
    public static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 100;


}
