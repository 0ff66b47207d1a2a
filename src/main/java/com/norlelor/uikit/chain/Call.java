/*
 * Lifecycle the Dispatcher drives: start queues, run executes, finish frees the running slot.
 */
package com.norlelor.uikit.chain;

public interface Call {
    void finish();

    void run();

    void start();
}
