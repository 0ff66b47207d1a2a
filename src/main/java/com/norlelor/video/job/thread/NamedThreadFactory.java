/*
 * Creates pool threads and handler threads named from a prefix and one counter that both kinds
 * share, so prefix "OneS" can give "OneS-1" then "OneS-HT-2". Each thread reports to the
 * ThreadRegistry singleton as it starts and ends, and is set to normal priority and non-daemon.
 * Shared handler threads refuse quit and quitSafely, and a second start on them is ignored.
 */
package com.norlelor.video.job.thread;

import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final int priority;
    private volatile int counter = 1;
    String prefix;
    private ThreadRegistry registry = ThreadRegistry.getInstance();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        priority = -1;
    }

    public HandlerThread newHandlerThread(boolean shared) {
        return new SharedHandlerThread(registry, prefix + "-HT-" + counter++, shared);
    }

    @Override
    public Thread newThread(Runnable r) {
        return new NamedThread(registry, r, prefix + "-" + counter++, priority);

    }

    private static class NamedThread extends Thread {
        final Runnable task;
        private ThreadRegistry registry;

        public NamedThread(ThreadRegistry registry, Runnable r, String name, int priority) {
            super(r, name);
            this.task = r;
            this.registry = registry;
            setPriority(Thread.NORM_PRIORITY);
            if (isDaemon()) {
                setDaemon(false);
            }
        }

        @Override
        public void run() {
            Process.myTid();
            // The end report sits in finally, so a thread is deregistered even when its task
            // throws.
            registry.onThreadStart(this);
            try {
                super.run();
            } finally {
                registry.onThreadEnd(this);
            }
        }
    }

    private static class SharedHandlerThread extends HandlerThread {
        final boolean shared;
        private ThreadRegistry registry;
        private boolean started = false;



        public SharedHandlerThread(ThreadRegistry registry, String name, boolean shared) {
            super(name);
            setPriority(Thread.NORM_PRIORITY);
            this.registry = registry;
            this.shared = shared;
            if (isDaemon()) {
                setDaemon(false);  // Should never be daemon.
            }
        }

        @Override
        public boolean quit() {
            if (shared) {
                // A shared looper is used by many callers, so ending it is refused.
                throw new IllegalStateException("SharedThread could not be quit.");
            }
            return super.quit();
        }

        @Override
        public boolean quitSafely() {
            if (shared) {
                throw new IllegalStateException("SharedThread could not be quit.");
            }
            return super.quitSafely();
        }

        @Override
        public void run() {
            Process.myTid();

            registry.onThreadStart(this);
            try {
                super.run();
                // If a shared thread's loop still returns, this throws after the loop; finally
                // still deregisters it.
                if (shared) {
                    throw new IllegalStateException("SharedThread could not be quit.");
                }
            } finally {
                registry.onThreadEnd(this);
            }
        }

        /**
         * Synchronized flag makes a repeated start a no-op instead of the
         * IllegalThreadStateException Thread.start would throw.
         */
        @Override
        public synchronized void start() {
            if (!started) {
                started = true;
                super.start();
            }
        }
    }
}
