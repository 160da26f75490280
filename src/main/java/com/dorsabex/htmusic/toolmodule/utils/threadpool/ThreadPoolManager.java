/*
 * Holds one process-wide executor with a fixed pool of three threads; execute queues each
 * runnable, so at most three run at once while the rest wait.
 */
package com.dorsabex.htmusic.toolmodule.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared background threads. */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
