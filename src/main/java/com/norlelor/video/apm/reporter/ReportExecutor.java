/*
 * Runs report jobs on one background thread through a single shared ThreadPoolExecutor. With no
 * core threads and a maximum of one, jobs run one at a time in submission order, and up to 200 can
 * wait in the queue. The worker exits after 30 idle seconds.
 */
package com.norlelor.video.apm.reporter;

import com.norlelor.video.apm.util.ApmLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Apm调用线程池
 */
public class ReportExecutor {
    private static final String TAG = "Apm/JobManager";
    private static final ReportExecutor INSTANCE = new ReportExecutor();
    private ThreadFactory threadFactory = new NamedThreadFactory("Apm/JobManager");
    /**
     * Overrides DiscardOldestPolicy without calling super, so a job refused while the queue is
     * full is only logged and dropped. No queued job is discarded, and no exception reaches
     * execute.
     */
    private ThreadPoolExecutor.DiscardOldestPolicy rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            ApmLogger.error("Apm/JobManager", "rejectedExecution: r=" + r);
        }
    };
    private ThreadPoolExecutor executor;

    public static ReportExecutor getInstance() {
        return INSTANCE;
    }

    private ReportExecutor() {
        this.executor =
                new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(200),
                        this.threadFactory, this.rejectedHandler);
    }

    /**
     * Returns true even when the job was rejected, since the handler above does not throw. False
     * comes only from an exception, such as a null runnable.
     */
    public final synchronized boolean execute(Runnable r)
    {
        boolean submitted;
        try {
            this.executor.execute(r);
            submitted = true;
        } catch (Exception e) {
            e.printStackTrace();
            submitted = false;
        }
        return submitted;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory(String name) {
            this.namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, this.namePrefix + this.threadCounter.getAndIncrement());
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here. Names run Apm/JobManager1, Apm/JobManager2 and so on.
            if(t.isDaemon()) {
                t.setDaemon(false);
            }

            if(t.getPriority() != 5) {
                t.setPriority(5);
            }

            return t;
        }
    }
}
