package com.tortevik.common.task;

import com.tortevik.common.utils.LoggerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the library's tasks, each on a thread of a shared pool, and stops them on request: a task
 * is told through setRunning(false) and its thread is interrupted. A task stopped before its
 * thread starts still runs, interrupted from the start, so its own exit path (and cleanup) runs.
 */
public final class TaskManager {
    private static TaskManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<ITask<?>, Running> tasks = new ConcurrentHashMap<>();

    private static final class Running {
        volatile Thread thread;
        volatile boolean stopped;
    }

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
        final Running running = new Running();
        tasks.put(task, running);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (running) {
                    running.thread = Thread.currentThread();
                    if (running.stopped) {
                        Thread.currentThread().interrupt();
                    }
                }
                try {
                    task.call();
                } catch (Throwable e) {
                    LoggerUtil.e("task failed: " + e);
                } finally {
                    synchronized (running) {
                        running.thread = null;
                    }
                    tasks.remove(task);
                    task.cleanup();
                    Thread.interrupted();
                }
            }
        });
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
        Running running = tasks.get(task);
        if (running != null) {
            synchronized (running) {
                running.stopped = true;
                if (running.thread != null) {
                    running.thread.interrupt();
                }
            }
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
        executor.shutdown();
    }
}
