/*
 * Mutable record for one pop: a tag, a priority that a timeout may lower, an optional runner, a
 * timeout in milliseconds and an atomic status. Each node takes an id from a shared counter, and
 * that id keys its timer messages.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

public class PriorityPopNode implements Comparable<PriorityPopNode> {

    final String tag;
    final long timeout;

    int priority;
    TimeoutRunnable runner;

    private static AtomicInteger idCounter = new AtomicInteger(0);
    final int id = idCounter.incrementAndGet();
    private final AtomicInteger status;

    PriorityPopNode(String tag, int priority, int status, long timeOut) {
        this.tag = tag;
        // Only the waiting statuses 0 and 1 are accepted at construction; any other becomes 0.
        this.status = new AtomicInteger(PopStatus.isWaiting(status) ? status : 0);
        this.priority = PopStatus.isValidPriority(priority) ? priority : -2;
        this.timeout = timeOut;
    }

    public static void resetIds() {
        idCounter.set(0);
    }

    @Override
    public int compareTo(@NonNull PriorityPopNode node) {
        // Higher priority sorts first: this at 0 against another at 2 gives offset 2 and returns
        // 1, placing this after.
        int priorityOffset = node.priority - priority;
        return priorityOffset > 0 ? 1 : (priorityOffset < 0 ? -1 : 0);
    }

    public int getStatus() {
        return status.get();
    }

    public void setStatus(int status) {
        this.status.set(status);
    }

    @Override
    public String toString() {
        return "PriorityPopNode{" +
                "id=" + id +
                ", tag='" + tag +
                ", nodeStatus=" + status +
                ", priority=" + priority +
                ", runner=" + runner +
                ", timeOut=" + timeout +
                '}';
    }
}
