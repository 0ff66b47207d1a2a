/*
 * Sends JobWrappers to thread pools chosen by the request's thread mode and priority. High goes to
 * commonExecutor, normal to normalExecutor, low to the background Handler thread, and
 * single-thread requests to a lazily built serial pool. The pools use SynchronousQueue, so a busy
 * pool throws on execute. A rejected wrapper may try the other pool once; urgent work then tries
 * urgentExecutor, and anything still rejected is parked in highQueue or normalQueue. Retry
 * runnables on backgroundHandler later poll those queues and resubmit. highWaiting and
 * normalWaiting record that a retry pass found nothing, so the next rejection posts a new retry.
 */
package com.norlelor.video.job;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JobTaskExecutor implements TaskExecutor {
    /**
     * Replaced by cpuCount - 2 (at least 3) in createPriorityExecutor; executeOnHighPool also
     * reads it to judge room in the normal queue.
     */
    private int maxThreads = 5;
    private ThreadPoolExecutor commonExecutor;
    private ThreadPoolExecutor normalExecutor;
    private ThreadPoolExecutor urgentExecutor;
    private ThreadPoolExecutor singleExecutor;
    private final Handler mainHandler;

    private Handler backgroundHandler;
    private int cpuCount;
    private JobQueue highQueue;
    private JobQueue normalQueue;
    /**
     * Set when a normal retry pass found both queues empty and cleared on a successful normal
     * submit; while true, the next rejection posts normalRetryTask.
     */
    private volatile boolean normalWaiting;
    private volatile boolean highWaiting;

    private Runnable highRetryTask;
    private Runnable normalRetryTask;


    public JobTaskExecutor() {
        this.highQueue = new JobQueue();
        this.normalQueue = new JobQueue();
        this.normalWaiting = false;
        this.highWaiting = false;
        // The high retry polls highQueue first and falls back to normalQueue; the normal retry
        // does the reverse.
        this.highRetryTask = new Runnable() {
            public void run() {
                runRejected(10);
            }
        };

        this.normalRetryTask = new Runnable() {
            public void run() {
                runRejected(5);
            }
        };

        this.mainHandler = new Handler(Looper.getMainLooper());

        // Created eagerly, this thread runs retry passes, postDelayed work and low-priority
        // wrappers one at a time.
        HandlerThread thread = new HandlerThread("JobManager-back");
        thread.start();
        this.backgroundHandler = new Handler(thread.getLooper());
        this.initExecutors();
        this.ensureCommonExecutor();
    }

    /**
     * Maximum threads is cpuCount - 2 with a floor of 3: 8 cores give 6 and 4 cores give 3. It
     * keeps 2 core threads, lets idle extras expire after 60 s, and rejects once all are busy
     * because SynchronousQueue holds nothing.
     */
    private ThreadPoolExecutor createPriorityExecutor() {
        this.maxThreads = this.cpuCount - 2;
        if (this.maxThreads < 3) {
            this.maxThreads = 3;
        }

        return new ThreadPoolExecutor(2, this.maxThreads, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory("JM", 5));
    }

    /**
     * On rejection with retry allowed, if more than 3 wrappers already wait in highQueue and
     * normalQueue holds fewer than maxThreads / 2, it spills to the normal pool (with maxThreads
     * 6, a normal queue of 2 qualifies). needRetry is false on that spill so it cannot bounce
     * back.
     */
    private void executeOnHighPool(JobWrapper wrapper, int priority, boolean needRetry) {
        try {
            this.commonExecutor.execute(wrapper);
        } catch (Exception e) {
            int size = this.highQueue.size();
            if (needRetry && size > 3 && this.normalQueue.size() < this.maxThreads / 2) {
                this.executeOnNormalPool(wrapper, priority, false);
                return;
            }

            this.enqueueRejected(wrapper, this.highWaiting, priority);
            return;
        }

        this.highWaiting = false;
    }

    /**
     * Low-priority work runs serially on the handler thread's looper and shares that thread with
     * the retry passes.
     */
    private void executeOnLowPool(JobWrapper wrapper) {
        if (backgroundHandler == null) {
            synchronized (this) {
                if (backgroundHandler == null) {
                    HandlerThread thread = new HandlerThread("JobManager-back-low");
                    thread.start();
                    this.backgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
        backgroundHandler.post(wrapper);
    }

    private void executeOnNormalPool(@NonNull JobWrapper wrapper, int priority, boolean needRetry) {
        try {
            this.normalExecutor.execute(wrapper);
        } catch (Exception e) {
            Logger2.getInstance().error("JobTaskExecutor", "normalPriority execute reject");
            // Falls back to the high pool only when it can still grow or has an idle thread;
            // otherwise the wrapper is queued.
            if (needRetry && this.commonExecutor != null && this.hasIdleCapacity(this.commonExecutor)) {
                this.executeOnHighPool(wrapper, priority, false);
                return;
            }

            this.enqueueRejected(wrapper, this.normalWaiting, priority);
            return;
        }

        this.normalWaiting = false;
    }

    /**
     * One thread with an unbounded queue, so wrappers run in submission order and are queued
     * rather than rejected.
     */
    private void executeSingle(@Nullable JobWrapper wrapper) {
        if (singleExecutor == null) {
            synchronized (this) {
                ensureSingleExecutor();
            }

        }
        singleExecutor.execute(wrapper);
    }

    /**
     * Resubmits one parked wrapper, preferring the queue that matches taskPriority. If both queues
     * are empty, it sets the matching waiting flag so the next rejection schedules another pass.
     */
    private void runRejected(int taskPriority) {
        JobWrapper wrapper;
        if (taskPriority == 10) {
            wrapper = this.highQueue.poll();
            if (wrapper == null) {
                wrapper = this.normalQueue.poll();
            }
        } else {
            wrapper = this.normalQueue.poll();
            if (wrapper == null) {
                wrapper = this.highQueue.poll();
            }
        }

        if (wrapper != null) {
            Logger2.getInstance().debug("JobTaskExecutor", "run reject");
            // Goes back through executeOnBackgroundThread, so recordStart runs again and the
            // wrapper may be rejected and parked once more.
            this.executeOnBackgroundThread(wrapper);
        } else if (taskPriority == 10) {
            this.highWaiting = true;
        } else {
            this.normalWaiting = true;
        }
    }

    private void ensureCommonExecutor() {
        if (this.commonExecutor == null) {
            // Up to 3 threads at Thread priority 10, none kept when idle; this pool serves high
            // priority.
            this.commonExecutor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory("JM", 10));
        }

    }

    private void initExecutors() {
        if (this.normalExecutor == null) {
            // Clamped to at least 1 so the pool sizes derived from it stay positive.
            this.cpuCount = Math.max(DeviceInfo.getNumberOfCPUCores(), 1);
            this.normalExecutor = this.createPriorityExecutor();
        }

        if (this.urgentExecutor == null) {
            // Takes urgent work after both regular pools reject; it grows to cpuCount threads that
            // expire after 10 s idle.
            this.urgentExecutor = new ThreadPoolExecutor(0, this.cpuCount, 10L, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory("JM", 5));
        }

    }

    private void ensureSingleExecutor() {
        if (singleExecutor == null) {
            singleExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue(),new NamedThreadFactory("JM-SINGLE",10));
        }
    }

    /**
     * True when the pool can still add a thread or some existing thread is not active; for
     * example, pool 3 of max 3 with 2 active gives true. A null executor also counts as having
     * capacity.
     */
    private boolean hasIdleCapacity(ThreadPoolExecutor executor) {
        if (executor != null) {
            int poolSize = executor.getPoolSize();
            return poolSize < executor.getMaximumPoolSize() || executor.getActiveCount() < poolSize;
        } else {
            return true;
        }
    }

    /**
     * Posts the matching retry only when waited is true and clears that flag. removeCallbacks
     * first keeps at most one queued copy of that retry on the handler.
     */
    private void scheduleRetry(boolean waited, int taskPriority) {
        if (waited) {
            Runnable retryTask;
            if (taskPriority == 10) {
                retryTask = this.highRetryTask;
                this.highWaiting = false;
            } else {
                this.normalWaiting = false;
                retryTask = this.normalRetryTask;
            }

            this.backgroundHandler.removeCallbacks(retryTask);
            this.backgroundHandler.post(retryTask);
        }
    }

    private void enqueueRejected(JobWrapper wrapper, boolean waited, int taskPriority) {
        // Urgent work first tries urgentExecutor; if that also rejects, it falls through and, not
        // being 10, lands in normalQueue.
        if (taskPriority == Integer.MAX_VALUE) {
            boolean success = true;
            try {
                this.urgentExecutor.execute(wrapper);
            } catch (Exception e) {
                success = false;
            }
            if (success) {
                return;
            }
        }

        if (taskPriority == 10) {
            Logger2.getInstance().error("JobTaskExecutor", "put in highRejectedQueue");
            this.highQueue.enqueue(wrapper, taskPriority);
        } else {
            Logger2.getInstance().error("JobTaskExecutor", "put in normalRejectedQueue");
            this.normalQueue.enqueue(wrapper, taskPriority);
        }

        this.scheduleRetry(waited, taskPriority);
    }

    @Override
    public void postDelayed(@NonNull Runnable delay, long time) {
        this.backgroundHandler.postDelayed(delay, time);
    }

    @Override
    public void cancelById(int jobId) {
        this.highQueue.cancelById(jobId);
        this.normalQueue.cancelById(jobId);
    }

    @Override
    public void post(JobRequest request) {
        if (request.getTaskPriority() == 10) {
            this.backgroundHandler.post(this.highRetryTask);
        } else {
            this.backgroundHandler.post(this.normalRetryTask);
        }

    }

    @Override
    public void postToMain(@NonNull Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    @Override
    public void executeOnBackgroundThread(@NonNull JobWrapper wrapper) {
        wrapper.recordStart();
        Logger2.getInstance().debug("JobTaskExecutor", "executeOnBackgroundThread:" + wrapper.getRequest().getJobName());
        JobRequest req = wrapper.getRequest();
        if (req.getRunningThread() == RunningThread.SINGLE_BACKGROUND_THREAD){
            executeSingle(wrapper);
            return;
        }
        int priority = req.getThreadPriority();
        if (priority != 0 && priority != Priority.PRIORITY_NORMAL) {
            if (priority == Priority.PRIORITY_HIGH) {
                Logger2.getInstance().debug("JobTaskExecutor", "high:" + wrapper.getRequest().getJobName());
                this.executeOnHighPool(wrapper, priority, true);
            } else if (priority == Priority.PRIORITY_LOW) {
                Logger2.getInstance().debug("JobTaskExecutor", "low:" + wrapper.getRequest().getJobName());
                this.executeOnLowPool(wrapper);
            } else if (this.commonExecutor != null && this.commonExecutor.getPoolSize() > 0 && this.highQueue.isEmpty()) {
                this.executeOnHighPool(wrapper, priority, true);
            } else {
                this.executeOnNormalPool(wrapper, priority, true);
            }
        } else {
            Logger2.getInstance().debug("JobTaskExecutor", "normal:" + wrapper.getRequest().getJobName());
            this.executeOnNormalPool(wrapper, priority, true);
        }
    }

    /**
     * Each factory takes a distinct prefix from the static counter, and threads append their own
     * counter straight after it; the first factory built is named JM-5-1, so its threads are
     * JM-5-11, JM-5-12 and so on.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
        private final AtomicInteger threadNumber;
        private final ThreadGroup group;
        private final String namePrefix;
        private int priority;

        public NamedThreadFactory(String prefix, int priority) {
            this.threadNumber = new AtomicInteger(1);
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = prefix + "-" + priority + "-" + THREAD_NUMBER.getAndIncrement();
            this.priority = priority;
        }

        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // Threads are forced to be non-daemon and given the factory's priority whatever they
            // inherited.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(this.priority);
            return thread;
        }
    }
}
