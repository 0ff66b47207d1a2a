/*
 * Builds an ordered list of steps with withMain, withWork and delay, then start hands the call to
 * the Dispatcher, which later calls run to build the first chain at index 0 with a null result.
 * finish clears the steps and lets the Dispatcher start the next queued call.
 */
package com.norlelor.uikit.chain;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RealCall implements Call {
    private Dispatcher mDispatcher;
    private final String TAG = "AsyncChain-RealCall@" + Integer.toHexString(hashCode());
    /**
     * Makes start one-shot; a second start does nothing, even after finish.
     */
    private boolean isStart = false;
    /**
     * The same list every chain of this call indexes into; finish empties it.
     */
    private List<InterceptorWrapper> interceptorWrappers = new ArrayList<>();

    public RealCall(Dispatcher dispatcher) {
        this.mDispatcher = dispatcher;
    }

    private void dealWithInterceptorChain() {
        Log.i(this.TAG, "start with chain");
        new RealInterceptorChain(this, this.interceptorWrappers, 0).proceed(null);
    }

    /**
     * Adds a worker step that waits delay ms and then forwards the previous result unchanged.
     */
    public RealCall delay(long delay) {
        InterceptorWrapper wrapper = new InterceptorWrapper(new DefaultInterceptor(), InterceptorWrapper.WORK, delay);
        this.interceptorWrappers.add(wrapper);
        return this;
    }

    @Override
    public void finish() {
        this.interceptorWrappers.clear();
        this.mDispatcher.next();
    }

    public Dispatcher getDispatcher() {
        return this.mDispatcher;
    }

    @Override
    public void run() {
        dealWithInterceptorChain();
    }

    @Override
    public void start() {
        if (!this.isStart) {
            this.isStart = true;
            // A call with no steps is never queued, so it never runs and never calls finish.
            if (this.interceptorWrappers.size() == 0) {
                Log.i(this.TAG, "start, interceptors size = 0");
            } else {
                this.mDispatcher.enqueue(this);
            }
        }
    }

    public RealCall withMain(Interceptor interceptor) {
        // 2 is InterceptorWrapper.MAIN.
        this.interceptorWrappers.add(new InterceptorWrapper(interceptor, 2));
        return this;
    }

    public RealCall withWork(Interceptor interceptor) {
        this.interceptorWrappers.add(new InterceptorWrapper(interceptor, InterceptorWrapper.WORK));
        return this;
    }
}
