/*
 * Singly linked FIFO of PendingPost objects chained through their next fields. Every method locks
 * the queue, so posting threads and draining threads can share it. enqueue wakes any thread
 * blocked in waitAndPoll.
 */
package com.norlelor.video.lib.framework.core.bus;

/**
 * Holds pending posting.
 */
final class PendingPostQueue {

    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            tail = pendingPost;
            head = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized PendingPost waitAndPoll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits until enqueue notifies or at most maxMillisToWait, then polls once. It returns
            // null if nothing arrived in time or the wake-up found the queue still empty.
            wait(maxMillisToWait);
        }
        return poll();
    }

}
