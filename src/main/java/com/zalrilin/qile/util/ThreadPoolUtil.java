/*
 * Lazily creates one cached thread pool shared by every caller; synchronized so concurrent first
 * calls still get the same pool.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static ExecutorService cachedThreadPool;

    /**
     * 共用的缓存线程池
     */
    public static synchronized ExecutorService threadCachedPool() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
    }
}
