/*
 * Keeps a lazily created singleton set of the threads that are running, filled and emptied by the
 * factory's threads as they start and end. A lock guards the set.
 */
package com.norlelor.video.job.thread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadRegistry {
    private Set<Thread> activeThreads = new HashSet<>();
    private AtomicInteger counter = new AtomicInteger(0);
    private static ThreadRegistry instance;
    private final ReentrantLock lock;


    private ThreadRegistry() {
        lock = new ReentrantLock();
    }

    /**
     * Builds the instance on first call under a class lock.
     */
    public static ThreadRegistry getInstance() {
        if (instance == null) {
            synchronized (ThreadRegistry.class) {
                if (instance == null) {
                    instance = new ThreadRegistry();
                }
            }
        }
        return instance;
    }

    public void onThreadEnd(Thread thread) {
        // The counter rises on both start and end, so it counts events rather than live threads.
        counter.incrementAndGet();
        try {
            lock.lock();
            activeThreads.remove(thread);
        } finally {
            lock.unlock();
        }
    }

    public void onThreadStart(Thread thread) {
        counter.incrementAndGet();
        try {
            lock.lock();
            activeThreads.add(thread);
        } finally {
            lock.unlock();
        }
    }
}
