/*
 * Facade over one Dispatcher: newCall builds RealCalls bound to it, and the other methods forward
 * to it. destroy stops new work and drops pending main-thread posts, reStart clears the destroyed
 * flag and the queue, and the two reset methods return this so calls can be chained.
 */
package com.norlelor.uikit.chain;

import java.util.concurrent.locks.Lock;

public class AsyncChain {
    private Dispatcher mDispatcher;

    public AsyncChain() {
        this.mDispatcher = new Dispatcher();
    }

    public void destroy() {
        this.mDispatcher.destroy();
    }

    public Lock getLock() {
        return this.mDispatcher.getLock();
    }

    public RealCall newCall() {
        return new RealCall(this.mDispatcher);
    }

    public void reStart() {
        this.mDispatcher.reStart();
    }

    public AsyncChain resetMainHandler() {
        this.mDispatcher.resetMainHandler();
        return this;
    }

    public AsyncChain resetThreadHandler() {
        this.mDispatcher.resetThreadHandler();
        return this;
    }
}
