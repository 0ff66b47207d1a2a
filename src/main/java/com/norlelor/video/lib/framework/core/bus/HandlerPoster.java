/*
 * Queues posts and drains them on the given Looper's thread, so observers run there whatever
 * thread posted. The handlerActive flag, guarded by this object's lock, keeps at most one drain
 * message pending at a time. post sends a message only when the flag is clear, and handleMessage
 * clears it only after finding the queue empty under the same lock.
 */
package com.norlelor.video.lib.framework.core.bus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.norlelor.video.lib.framework.core.bus.util.Logger2;

/**
 * Delivers pending posts on the looper's thread, yielding after maxMillisInLoop.
 */
class HandlerPoster extends Handler implements Poster {

    private final ExtendDataBus dataBus;
    /**
     * Time budget for one message: once a drain has run this long, it reschedules itself and
     * returns so the looper can handle other messages.
     */
    private final int maxMillisInLoop;

    private final PendingPostQueue queue;

    private boolean handlerActive;

    HandlerPoster(ExtendDataBus dataBus, Looper looper, int maxMillisInLoop) {
        super(looper);
        this.dataBus = dataBus;
        this.maxMillisInLoop = maxMillisInLoop;
        queue = new PendingPostQueue();
    }

    @Override
    public void post(SubscriptionInfo subscriptionInfo, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscriptionInfo, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    Logger2.error("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // The second poll under the lock closes the race with post. A post that
                    // enqueued after the first poll is either seen here, or it saw handlerActive
                    // still true and sent nothing.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                dataBus.invokeObserver(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example with a budget of 10: if three deliveries take 4 ms each, the check after
                // the third sees 12 >= 10, sends a fresh message and returns, leaving the rest of
                // the queue for that message.
                if (timeInMethod >= maxMillisInLoop) {
                    if (!sendMessage(obtainMessage())) {
                        Logger2.error("Could not send handler message");
                    }
                    handlerActive = true;
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Clearing the flag before rethrowing lets the next post send a new message instead of
            // waiting on a drain that has stopped.
            handlerActive = false;
            throw throwable;
        }
    }

}
