package app.task;

import java.util.concurrent.Callable;

/**
 * A Callable that TaskManager2 runs on its pool, with a running flag and a cleanup hook.
 */
public interface StoppableTask<T> extends Callable<T> {

    boolean isRunning();

    void cleanup();

    void setRunning(boolean running);
}
