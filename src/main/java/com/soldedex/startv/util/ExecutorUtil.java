/*
 * Runs tasks on one shared pool.
 */
package com.soldedex.startv.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {
    /**
     * Three threads; further tasks wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    public synchronized static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }
}
