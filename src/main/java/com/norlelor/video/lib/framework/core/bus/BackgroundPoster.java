package com.norlelor.video.lib.framework.core.bus;

/**
 * Posts events in background.
 */
final class BackgroundPoster implements Runnable, Poster {

    private final ExtendDataBus dataBus;

    private final PendingPostQueue queue;

    private volatile boolean queued;

    BackgroundPoster(ExtendDataBus dataBus) {
        this.dataBus = dataBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void post(SubscriptionInfo subscriptionInfo, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscriptionInfo, event);
        // Enqueue and flag check happen under one lock so a post is never left queued while no
        // runner is scheduled.
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!queued) {
                queued = true;
                // The executor is chosen by whichever subscription starts the runner; later posts
                // join that same run regardless of their own flag.
                if (subscriptionInfo.executeInOneThread) {
                    dataBus.getSingleThreadExecutor().execute(this);
                } else {
                    dataBus.getDefaultExecutor().execute(this);
                }
            }
        }
    }

    @Override
    public void run() {
        boolean drained = false;
        try {
            try {
                while (true) {
                    // Waits up to one second for more posts before trying to stop, keeping the
                    // thread busy across bursts.
                    PendingPost pendingPost = queue.waitAndPoll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                queued = false;
                                drained = true;
                                return;
                            }
                        }
                    }
                    dataBus.invokeObserver(pendingPost);
                }
            } catch (InterruptedException e) {
                // interrupted: stop draining, the flag is reset below
            }
        } finally {
            // Cleared here unless the drained exit already did so, so an interrupted or throwing
            // run lets the next post schedule a new runner.
            if (!drained) {
                queued = false;
            }
        }
    }

}
