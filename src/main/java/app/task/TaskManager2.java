package app.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the media code's long-lived tasks (data threads, servers, detectors) each on a pooled thread.
 * A submitted task can be cancelled later: cancel interrupts it.
 */
public final class TaskManager2 {
    private static volatile TaskManager2 instance;

    private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    private final Map<StoppableTask<?>, Future<?>> futures = new HashMap<>();

    private TaskManager2() {
    }

    public static TaskManager2 getInstance() {
        if (instance == null) {
            synchronized (TaskManager2.class) {
                if (instance == null) {
                    instance = new TaskManager2();
                }
            }
        }
        return instance;
    }

    /** Runs the task and keeps its future so that cancel can stop it. */
    public synchronized StoppableTask<?> submit(StoppableTask<?> task) {
        futures.put(task, executor.submit(task));
        return task;
    }

    /** Runs the task without keeping it: it ends on its own. */
    public void submitDetached(StoppableTask<?> task) {
        executor.submit(task);
    }

    /** Interrupts a task given to submit and forgets it. */
    public void cancel(StoppableTask<?> task) {
        Future<?> future;
        synchronized (this) {
            future = futures.remove(task);
        }
        if (future == null) {
            return;
        }
        future.cancel(true);
        try {
            future.get();
        } catch (InterruptedException | CancellationException ignored) {
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
