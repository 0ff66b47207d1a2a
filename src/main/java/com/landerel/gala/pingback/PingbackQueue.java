/*
 * Holds pending pingback strings in order, through one lazily created instance whose methods are
 * synchronized so the caller's thread and the sender thread can share it. Items are added at the
 * tail, or at the head for a retry, and taken from the head.
 */
package com.landerel.gala.pingback;

import java.util.LinkedList;

/**
 * A queue which preserves the sequence of managed pingbacks.
 */

public class PingbackQueue {
    private static PingbackQueue instance;
    private static LinkedList<String> queue;

    private PingbackQueue() {
        this.queue = new LinkedList<String>();
    }

    public static synchronized PingbackQueue getInstance() {
        if (null == instance) {
            instance = new PingbackQueue();
        }
        return instance;
    }

    public synchronized void enqueue(String item) {
        // Null items are dropped, so poll returning null always means the queue is empty.
        if (null != item) {
            queue.add(item);
        }
    }

    public synchronized void enqueueFirst(String item) {
        if (null != item) {
            queue.addFirst(item);
        }
    }

    public synchronized String poll() {
        if (queue.size() > 0) {
            return queue.remove();
        } else {
            return null;
        }
    }
}
