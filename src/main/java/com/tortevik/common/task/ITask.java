package com.tortevik.common.task;

import java.util.concurrent.Callable;

/**
 * A unit of work that TaskManager runs on its own thread. isRunning tells whether it should go on,
 * setRunning(false) asks it to stop, and cleanup runs once call has returned.
 */
public interface ITask<T> extends Callable<T> {
    boolean isRunning();

    void setRunning(boolean running);

    void cleanup();
}
