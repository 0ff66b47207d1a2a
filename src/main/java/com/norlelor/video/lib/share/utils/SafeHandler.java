/*
 * Wraps an Android Handler so that the message queue refers to posted runnables and to the message
 * callback only weakly. Each posted runnable gets a RunnableNode linked after sentinelNode in a
 * doubly linked list guarded by one lock shared by all nodes. The node holds the runnable strongly
 * and creates the WeakRunnable that is actually queued. When the queued wrapper runs, it unlinks
 * its node and then runs the runnable if it is still reachable; removeRunnable finds a node by
 * identity, unlinks it and removes its wrapper from the queue.
 */
package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeHandler {
    private final WeakCallbackHandler handler;
    /**
     * A single ReentrantLock shared by the sentinel and every node, so all list changes happen one
     * at a time.
     */
    private Lock lock;
    @VisibleForTesting
    final RunnableNode sentinelNode;

    static class RunnableNode {
        @Nullable
        RunnableNode next;
        @NonNull
        final Runnable runnable;
        @Nullable
        RunnableNode prev;
        @NonNull
        Lock lock;
        @NonNull
        final WeakRunnable task;

        public RunnableNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The wrapper refers to its node and runnable only weakly, so the queued message alone
            // keeps neither alive; while the node stays in the list, it keeps both the wrapper and
            // the runnable reachable.
            this.task = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        public void insertAfter(@NonNull RunnableNode node) {
            this.lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = node;
                }
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                this.lock.unlock();
            }
        }

        public WeakRunnable unlink() {
            this.lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                // Clearing both links makes a second unlink, for instance from run after
                // removeRunnable, leave the list unchanged.
                this.prev = this.next = null;
            } finally {
                this.lock.unlock();
            }
            return this.task;
        }

        @Nullable
        public WeakRunnable findAndUnlink(Runnable runnable) {
            this.lock.lock();
            try {
                // Scanning starts after this node, so when called on the sentinel it covers every
                // pending node; unlink takes the same lock again, which works because the lock is
                // reentrant.
                for (RunnableNode node = this.next; node != null; node = node.next) {
                    // Matches by identity, and each call removes only the first match, which is
                    // the most recently posted copy.
                    if (node.runnable == runnable) {
                        return node.unlink();
                    }
                }
                return null;
            } finally {
                this.lock.unlock();
            }
        }
    }

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            RunnableNode runnableNode = this.nodeRef.get();
            if (runnableNode != null) {
                // Unlinking before running drops the node from the list even if the runnable
                // throws.
                runnableNode.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        /**
         * Handler's no-argument constructor binds to the calling thread's Looper; with no
         * callback, handleMessage drops every message.
         */
        WeakCallbackHandler() {
            this.callbackRef = null;
        }

        WeakCallbackHandler(Looper looper, WeakReference<Handler.Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        WeakCallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Messages are dropped silently when no callback was given or when it has been
            // garbage-collected.
            if (this.callbackRef != null) {
                Handler.Callback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(message);
                }
            }
        }
    }

    private WeakRunnable wrapRunnable(@NonNull Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        RunnableNode node = new RunnableNode(this.lock, runnable);
        this.sentinelNode.insertAfter(node);
        return node.task;
    }

    public SafeHandler() {
        this.lock = new ReentrantLock();
        this.sentinelNode = new RunnableNode(this.lock, null);
        this.handler = new WeakCallbackHandler();
    }

    public SafeHandler(@NonNull Looper looper) {
        this.lock = new ReentrantLock();
        this.sentinelNode = new RunnableNode(this.lock, null);
        this.handler = new WeakCallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.lock = new ReentrantLock();
        this.sentinelNode = new RunnableNode(this.lock, null);
        this.handler = new WeakCallbackHandler(looper, new WeakReference<Handler.Callback>(callback));
    }

    public final boolean hasPendingMessage(int what) {
        return this.handler.hasMessages(what);
    }

    public final boolean postRunnable(@NonNull Runnable r) {
        return this.handler.post(wrapRunnable(r));
    }

    public final boolean postRunnableDelayed(Runnable r, long delayMillis) {
        return this.handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final void removeRunnable(Runnable r) {
        WeakRunnable unlink = this.sentinelNode.findAndUnlink(r);
        if (unlink != null) {
            // The queue holds the WeakRunnable rather than r, so the wrapper returned from the
            // list is what has to be removed.
            this.handler.removeCallbacks(unlink);
        }
    }

    public final void removeAllCallbacks(Object token) {
        this.handler.removeCallbacksAndMessages(token);
    }

    public final void removeMessagesByWhat(int what) {
        this.handler.removeMessages(what);
    }

    public final boolean sendEmptyMessageAfter(int what, long delayMillis) {
        return this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageAfter(Message msg, long delayMillis) {
        return this.handler.sendMessageDelayed(msg, delayMillis);
    }
}
