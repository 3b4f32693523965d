/*
 * Holds one shared priority executor with 5 core threads and a 10-second keep-alive, and forwards
 * each task with its priority to it.
 */
package com.pelvavex.live.util;

import java.util.concurrent.TimeUnit;

public class ZGLPriorityThreadPoolUtils {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 100;
    private static final int KEEP_ALIVE_TIME = 10;

    private static final ZGLPriorityThreadPoolExecutor threadPool = new ZGLPriorityThreadPoolExecutor(CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS);

    /**
     * Private so the class is used only through its static method.
     */
    private ZGLPriorityThreadPoolUtils() {
    }

    public static void execute(int priority, Runnable task) {
        threadPool.execute(task, priority);
    }
}
