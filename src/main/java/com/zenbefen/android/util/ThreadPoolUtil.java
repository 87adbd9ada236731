package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cached thread pool for background work.
 */
public class ThreadPoolUtil {
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static void executeCachedThread(Runnable runnable) {
        cachedPool.execute(runnable);
    }
}
