package com.tortevik.common.task;

import com.tortevik.common.utils.LoggerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the library's tasks, each on a thread of a shared pool, and stops them on request.
 */
public final class TaskManager {
    private static TaskManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<ITask<?>, Future<?>> tasks = new ConcurrentHashMap<>();

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public <T> ITask<T> addTask(final ITask<T> task) {
        if (task == null) {
            return null;
        }
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Throwable e) {
                    LoggerUtil.e("task failed: " + e);
                } finally {
                    tasks.remove(task);
                    task.cleanup();
                }
            }
        });
        tasks.put(task, future);
        return task;
    }

    /** Adds the task unless one of the same class is still running; then that one is returned. */
    @SuppressWarnings("unchecked")
    public <T> ITask<T> addTaskRelucktantly(ITask<T> task) {
        for (ITask<?> running : tasks.keySet()) {
            if (running.getClass() == task.getClass()) {
                return (ITask<T>) running;
            }
        }
        return addTask(task);
    }

    public void stopTask(ITask<?> task) {
        if (task == null) {
            return;
        }
        task.setRunning(false);
        Future<?> future = tasks.remove(task);
        if (future != null) {
            future.cancel(true);
        }
    }

    public void stopAllTask() {
        for (ITask<?> task : tasks.keySet()) {
            stopTask(task);
        }
    }

    public void destroyInstance() {
        synchronized (TaskManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        stopAllTask();
        executor.shutdownNow();
    }
}
