/*
 * Pairs an interceptor with the thread code that runs it and an optional delay in milliseconds;
 * chain is filled in by RealInterceptorChain.proceed just before the Dispatcher executes the
 * wrapper.
 */
package com.norlelor.uikit.chain;

public class InterceptorWrapper {
    /**
     * Values of thread read by Dispatcher.execute; delay takes effect only with WORK.
     */
    public static final int MAIN = 2;
    public static final int ORIGINAL = 0;
    public static final int WORK = 1;
    public Interceptor.Chain chain;
    public long delay = 0;
    public Interceptor interceptor;
    public int thread = 0;

    public InterceptorWrapper(Interceptor interceptor, int thread) {
        this.interceptor = interceptor;
        this.thread = thread;
    }

    public InterceptorWrapper(Interceptor interceptor, int thread, long delay) {
        this.interceptor = interceptor;
        this.thread = thread;
        this.delay = delay;
    }
}
