/*
 * Carries one event and its target subscription, and links into PendingPostQueue through next.
 * obtain reuses a released instance from a shared pool of at most 10000. release clears the fields
 * and returns the instance to the pool, so a caller must not touch an instance after releasing it.
 */
package com.norlelor.video.lib.framework.core.bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Posting task.
 */
final class PendingPost {

    private final static List<PendingPost> pool = new ArrayList<PendingPost>();

    Object event;
    PendingPost next;
    SubscriptionInfo subscription;

    private PendingPost(Object event, SubscriptionInfo subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static PendingPost obtain(SubscriptionInfo subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking from the end of the ArrayList avoids shifting the other pooled entries.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }

    static void release(PendingPost pendingPost) {
        // Clearing the fields drops the event and observer references while the instance sits in
        // the pool.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }

    @Override
    public String toString() {
        return "subscription: " + subscription
                + "event: " + event;
    }

}
