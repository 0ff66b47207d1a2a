/*
 * Wraps a LinkedList FIFO queue with every method synchronized on this instance, so offers, polls
 * and clears from different threads never interleave; poll returns null when the queue is empty.
 */
package com.norlelor.video.player.feature.interact.player;

import java.util.LinkedList;
import java.util.Queue;

public class SyncQueue<T> {
    private final Queue<T> queue = new LinkedList();

    public synchronized boolean offer(T item) {
        return this.queue.offer(item);
    }

    public synchronized T poll() {
        return this.queue.poll();
    }

    public synchronized void clear() {
        this.queue.clear();
    }

    public synchronized int size() {
        return this.queue.size();
    }
}
