package com.norlelor.tvapi.tv3.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the async tv3 calls (Api.callAsync) on a small shared pool.
 */
public class ApiTaskExecutor {
    private static final ApiTaskExecutor instance = new ApiTaskExecutor();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ApiTaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
