/*
 * Batches LifecycleCallback resets onto the main thread. register queues a callback and, when the
 * queue was empty, posts one flush; the flush later calls reset on each queued callback and then
 * clears the queue. unregister takes a callback out before the flush runs, so it is not reset.
 * Every entry point must run on the main thread, because nothing else guards the set.
 */
package com.norlelor.imageprovider.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class ImageLifecycleManager {

    private static ImageLifecycleManager instance;

    private static void assertUiThread() {
        if (Looper.getMainLooper().getThread() != Thread
            .currentThread()) {
            throw new IllegalStateException(
                "must be ui thread");
        }
    }

    public synchronized static ImageLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ImageLifecycleManager();
        }
        return instance;
    }

    private final Handler handler;
    /**
     * Because this is a set, registering the same callback twice before a flush still resets it
     * only once and posts no second flush.
     */
    private final Set<LifecycleCallback> pending = new HashSet<LifecycleCallback>();
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            assertUiThread();


            for (LifecycleCallback callback : pending) {
                callback.reset();
            }

            // Clearing after the loop lets the next register find an empty set and post a fresh
            // flush.
            pending.clear();
        }
    };

    public ImageLifecycleManager() {
        handler = new Handler(Looper.getMainLooper());
    }


    public void unregister(LifecycleCallback callback) {
        assertUiThread();
        pending.remove(callback);
    }

    public void register(LifecycleCallback callback) {
        assertUiThread();

        // post the flush only when the first callback is queued
        if (pending.add(callback)) {
            if (pending.size() == 1) {
                handler.post(flushTask);
            }
        }
    }

    public interface LifecycleCallback {
        void reset();
    }
}
