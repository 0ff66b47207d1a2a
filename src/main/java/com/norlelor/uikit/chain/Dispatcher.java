/*
 * Runs queued calls one at a time and runs each call's steps on either the main looper or a worker
 * handler from a pool shared by all instances. enqueue adds a call, and promoteAndExecute runs the
 * head only when no call is running. The call's finish reaches next, which clears the running slot
 * and promotes the following call. Each step runs in doStart under mLock, which checks the
 * destroyed flag, runs the interceptor and moves the chain on if the interceptor neither proceeded
 * nor interrupted.
 */
package com.norlelor.uikit.chain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norlelor.uikit.utils.HandlerThreadPool;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Dispatcher {
    /**
     * One pool for every Dispatcher in the process; each instance registers its own ThreadHandler
     * in it.
     */
    private static final HandlerThreadPool sHandlerThreadPool = new HandlerThreadPool("page-thread", 3);
    /**
     * Volatile so enqueue and doStart see destroy() from other threads without taking the monitor.
     */
    private volatile boolean isDestroy;
    private MainHandler mMainHandler;
    /**
     * Held for the whole of each step; getLock exposes it, so outside code holding it keeps steps
     * from running until it lets go.
     */
    private Lock mLock = new ReentrantLock();
    /**
     * Calls waiting their turn in FIFO order; guarded by this object's monitor together with
     * mRunningCall.
     */
    private ArrayDeque<Call> mReadyAsyncCalls = new ArrayDeque<>();
    /**
     * At most one call runs; while this is non-null, promotion does nothing until next() clears
     * it.
     */
    private Call mRunningCall;
    private final String TAG = "AsyncChain-Dispatcher@" + Integer.toHexString(hashCode());
    private ThreadHandler mThreadHandler;

    public Dispatcher() {
        initHandler();
    }

    /**
     * The chain here is the copy pointing at the following step, so getResult holds what the
     * previous step proceeded with, and proceed on it schedules the next wrapper.
     */
    private void doStart(final InterceptorWrapper interceptor) {
        Interceptor itr = interceptor.interceptor;
        Interceptor.Chain chain = interceptor.chain;
        try {
            this.mLock.lock();
            // Steps posted before destroy end here: the call is finished, which reaches next() and
            // empties the queue.
            if (this.isDestroy) {
                finish(chain, "destroy");
                return;
            }
            itr.intercept(chain);
            if (chain.isInterrupted()) {
                finish(chain, "interrupt");
            } else if (!chain.isProceed()) {
                chain.proceed(chain.getResult());
            }
        } catch (Exception e) {
            finish(chain, e);
        } finally {
            this.mLock.unlock();
        }
    }

    private void initHandler() {
        this.mMainHandler = new MainHandler(Looper.getMainLooper());
        this.mThreadHandler = new ThreadHandler();
        sHandlerThreadPool.registerHandler(this.mThreadHandler);
    }

    /**
     * Holds the monitor while run() starts the call; run only posts the first step, and a finish
     * reached synchronously re-enters next() through the reentrant monitor.
     */
    private void promoteAndExecute() {
        synchronized (this) {
            if (this.mRunningCall == null && this.mReadyAsyncCalls.size() > 0) {
                this.mRunningCall = this.mReadyAsyncCalls.removeFirst();
                this.mRunningCall.run();
            }
        }
    }

    /**
     * Main-thread steps ignore the wrapper's delay and are posted at once.
     */
    private void runMain(final InterceptorWrapper interceptor) {
        this.mMainHandler.post(new Runnable() {
            public void run() {
                Dispatcher.this.doStart(interceptor);
            }
        });
    }

    /**
     * Only worker steps honour delay, in milliseconds as postDelayed takes it.
     */
    private void runWork(final InterceptorWrapper interceptor) {
        long delay = interceptor.delay;
        this.mThreadHandler.get().postDelayed(new Runnable() {
            public void run() {
                Dispatcher.this.doStart(interceptor);
            }
        }, delay);
    }

    /**
     * The ready queue is left alone here; a step already posted sees the flag in doStart and
     * finishes its call, and next() then clears the queue.
     */
    public void destroy() {
        this.isDestroy = true;
        this.mMainHandler.removeCallbacksAndMessages(null);
        sHandlerThreadPool.unregisterHandler(this.mThreadHandler);
    }

    /**
     * Calls arriving after destroy are dropped with a log line and never queued.
     */
    public void enqueue(Call call) {
        if (this.isDestroy) {
            Log.i(this.TAG, "enqueue, async chain destroyed");
            return;
        }
        synchronized (this) {
            this.mReadyAsyncCalls.add(call);
        }
        promoteAndExecute();
    }

    /**
     * thread picks the target: 2 (MAIN) posts to the main looper, 1 (WORK) to the worker handler,
     * and 0 (ORIGINAL) or any other value finishes the call at once. A null wrapper is ignored.
     */
    public void execute(InterceptorWrapper interceptor) {
        if (interceptor != null) {
            int thread = interceptor.thread;
            if (thread == 2) {
                runMain(interceptor);
            } else if (thread == 1) {
                runWork(interceptor);
            } else {
                finish(interceptor.chain, "wrapper.thread is error");
            }
        }
    }

    /**
     * msg must be non-null, since its toString is logged; with a null chain this only logs.
     */
    public void finish(Interceptor.Chain chain, Object msg) {
        Log.i(this.TAG, "finish, msg-> " + msg.toString());
        if (chain != null) {
            chain.finish();
        }
    }

    public Lock getLock() {
        return this.mLock;
    }

    /**
     * Reached from RealCall.finish; after destroy it empties the queue so promotion finds nothing.
     */
    public void next() {
        synchronized (this) {
            this.mRunningCall = null;
            if (this.isDestroy) {
                Log.i(this.TAG, "next, asyncChain destroy already");
                this.mReadyAsyncCalls.clear();
            }
        }
        promoteAndExecute();
    }

    /**
     * Drops every queued call and the running slot without finishing them, then lets enqueue
     * accept calls again.
     */
    public void reStart() {
        synchronized (this) {
            this.isDestroy = false;
            this.mReadyAsyncCalls.clear();
            this.mRunningCall = null;
        }
    }

    /**
     * A step removed here never reaches doStart, so its call does not finish through it and
     * mRunningCall stays set unless something else finishes the call.
     */
    public void resetMainHandler() {
        this.mMainHandler.removeCallbacksAndMessages(null);
    }

    public void resetThreadHandler() {
        this.mThreadHandler.get().removeCallbacksAndMessages(null);
    }

    /**
     * Adds nothing to Handler; dispatchMessage only calls super.
     */
    private static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    }

    /**
     * Forwards the pool's two-argument callback to the plain handleMessage(Message).
     */
    private static class ThreadHandler extends HandlerThreadPool.ThreadHandler {
        private ThreadHandler() {
        }

        @Override
        public void handleMessage(Handler handler, Message msg) {
            super.handleMessage(msg);
        }
    }
}
