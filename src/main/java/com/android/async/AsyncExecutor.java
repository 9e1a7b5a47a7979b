package com.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed number of background threads.
 */
public final class AsyncExecutor {
    private final ExecutorService service;

    public AsyncExecutor(int threads) {
        service = Executors.newFixedThreadPool(threads);
    }

    public void execute(Runnable task) {
        service.execute(task);
    }
}
