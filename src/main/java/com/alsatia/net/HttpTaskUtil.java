/*
 * Hands out a shared HTTP task: the cache-backed singleton when caching is asked for, else the
 * uncached one, which the no-argument overload always returns.
 */
package com.alsatia.net;

import com.alsatia.net.retrofit.HttpTaskNoCache;
import com.alsatia.net.retrofit.HttpTaskWithCache;

public class HttpTaskUtil {

    public static HttpTask getTask(boolean cacheabled) {
        if (cacheabled) {
            return HttpTaskWithCache.getInstance();
        } else {
            return HttpTaskNoCache.getInstance();
        }
    }

    public static HttpTask getTask() {
        return HttpTaskNoCache.getInstance();
    }

}
