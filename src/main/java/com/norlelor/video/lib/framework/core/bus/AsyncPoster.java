/*
 * Hands each event to an executor owned by the bus as a new task per post, with no queue of its
 * own. Posts may therefore run at the same time unless the subscription asks for the bus's
 * single-thread executor. Each task wraps a pooled PendingPost and passes it to the bus's
 * invokeObserver on whichever executor thread picks it up.
 */
package com.norlelor.video.lib.framework.core.bus;

import com.norlelor.video.lib.framework.core.bus.util.Logger2;

/**
 * Posts events in background.
 */
class AsyncPoster implements Poster {

    private final ExtendDataBus dataBus;

    AsyncPoster(ExtendDataBus dataBus) {
        this.dataBus = dataBus;
    }

    @Override
    public void post(SubscriptionInfo subscriptionInfo, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscriptionInfo, event);
        Logger2.debug("subscription-" + subscriptionInfo.toString());
        AsyncPostTask asyncPostTask = new AsyncPostTask(pendingPost);
        if (subscriptionInfo.executeInOneThread) {
            dataBus.getSingleThreadExecutor().execute(asyncPostTask);
        } else {
            dataBus.getDefaultExecutor().execute(asyncPostTask);
        }
    }

    final class AsyncPostTask implements Runnable {

        final PendingPost post;

        AsyncPostTask(PendingPost post) {
            this.post = post;
        }

        @Override
        public void run() {
            Logger2.debug("AsyncPoster run() " + Thread.currentThread() +
                    " pendingPost: " + post);
            // The post is set once in the constructor from obtain, so this branch only logs and
            // fails if a task was built with null.
            if (post == null) {
                Logger2.error("NO pending post available");
                throw new IllegalStateException("No pending post available");
            }
            dataBus.invokeObserver(post);
        }
    }

}
