/*
 * Records which job ids have finished and holds jobs that wait on an unfinished id until that id
 * finishes. addDependant registers a waiter, or starts it at once if the id is already done.
 * markFinished records the id under the write lock, then notifySuccessors drains that id's waiters
 * in priority order. The requests they return either join the finishing job's wrapper or go
 * straight to JobManager. A separate pending list under pendingLock supports addPending,
 * removePending and cancelById, and all of this state is static and shared by every caller.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class JobRecorder {
    private static final String TAG = Logger2.formatTag("JobRecorder");
    /**
     * Only key presence matters, tested through indexOfKey; the stored value 1 is never read.
     * Written under writeLock, read under readLock.
     */
    static volatile SparseIntArray finishedJobs = new SparseIntArray();
    /**
     * Waiters per dependency id, held weakly so that a job nothing else references can be
     * collected and is then skipped. Guarded by its own monitor, which addDependant takes while
     * already holding readLock.
     */
    static final HashMap<Integer, LinkedList<WeakReference<BaseJob>>> successors = new HashMap();
    /**
     * The read lock lets addDependant check and register as one step against markFinished's put,
     * so a waiter either sees the id finished or is registered before the put and is later
     * drained.
     */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static ReentrantReadWriteLock.ReadLock readLock;
    private static ReentrantReadWriteLock.WriteLock writeLock;
    private static final Object pendingLock;
    private static Comparator<WeakReference<BaseJob>> priorityComparator;
    private static LinkedList<JobRequest> pendingRequests;

    static {
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
        pendingLock = new Object();
        // Sorts in ascending priority, with cleared references counting as 0; for priorities 10
        // and 5, compare returns 5 - 10 = -5, so the priority-5 job comes first.
        priorityComparator = new Comparator<WeakReference<BaseJob>>() {
            private int priorityOf(WeakReference<BaseJob> weak) {
                if (weak != null) {
                    BaseJob job = weak.get();
                    return job != null ? job.getPriority() : 0;
                }
                return 0;
            }

            public int compare(WeakReference<BaseJob> JobA, WeakReference<BaseJob> JobB) {
                return priorityOf(JobA) - priorityOf(JobB);
            }
        };
        pendingRequests = new LinkedList();
    }

    /**
     * If jobId is not yet finished, stores a weak reference to job under that id and returns.
     * Otherwise it asks the job for a request right away and executes it directly.
     */
    public static void addDependant(@NonNull Job job, Integer jobId) {
        readLock.lock();
        try {
            Logger2.getInstance().debug(TAG, "array:" + finishedJobs + " jobId:" + jobId);
            int result = finishedJobs.indexOfKey(jobId);
            Logger2.getInstance().debug(TAG, "job execute result:" + result);
            // A negative index means the id is absent, so the dependency has not finished yet.
            if (result < 0) {
                synchronized (successors) {
                    LinkedList list = (LinkedList) successors.get(jobId);
                    if (list != null) {
                        list.add(new WeakReference(job));
                    } else {
                        list = new LinkedList();
                        list.add(new WeakReference(job));
                        successors.put(jobId, list);
                    }
                }
                // Returning inside try still runs the finally block, so the read lock is released
                // on this path too.
                return;
            }
        } finally {
            readLock.unlock();
        }

        // the dependency has already finished, so run the dependant right away
        JobRequest requestx = job.onDependantTaskFinished(null, jobId);
        if (requestx != null) {
            JobManager.getInstance().executeDirect(requestx);
        }
    }

    /**
     * Cancels and removes every pending request whose id matches. The result is true only if every
     * matched cancel returned true, and also true when nothing matched; for two matches returning
     * true and false, it returns false and both are removed.
     */
    public static boolean cancelById(int jobId) {
        boolean result;
        synchronized (pendingLock) {
            result = true;
            Iterator<JobRequest> iterator = pendingRequests.iterator();

            while (iterator.hasNext()) {
                JobRequest request = iterator.next();
                if (request.getId() == jobId) {
                    boolean cancelResult = request.cancel();
                    // cancelResult is computed before the &&, so later matches are still cancelled
                    // after an earlier cancel fails.
                    result = result && cancelResult;
                    iterator.remove();
                }
            }
        }

        Logger2.getInstance().info(TAG, "cancelTask result:" + result);
        return result;
    }

    public static void removePending(JobRequest request) {
        synchronized (pendingLock) {
            pendingRequests.remove(request);
        }
    }

    /**
     * Returns false without adding if an equal request is already pending, and true once the
     * request is appended at the tail.
     */
    public static boolean addPending(JobRequest request) {
        synchronized (pendingLock) {
            if (!pendingRequests.contains(request)) {
                pendingRequests.addLast(request);
                return true;
            }
        }

        return false;
    }

    public static boolean isFinished(int jobId) {
        readLock.lock();
        try {
            return finishedJobs.indexOfKey(jobId) >= 0;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Takes the waiters for jobId out of the map under its monitor, then calls them outside the
     * lock. Any requests they return go to the finishing job's wrapper if it has one, else each is
     * executed directly.
     */
    private static void notifySuccessors(@Nullable Job job, int jobId) {
        LinkedList waitForRun = new LinkedList();
        synchronized (successors) {
            LinkedList remove = (LinkedList) successors.get(jobId);
            if (remove != null) {
                if (!remove.isEmpty()) {
                    Logger2.getInstance().debug(TAG, remove + " add into wait for run");
                    waitForRun.addAll(remove);
                }

                // The entry is removed even when its list is empty, so each id's waiters are
                // drained at most once per call.
                successors.remove(jobId);
            }
        }

        Logger2.getInstance().debug(TAG, "wait for run:" + waitForRun);
        LinkedList waitForRun1 = null;
        if (!waitForRun.isEmpty()) {
            waitForRun1 = new LinkedList();
            if (waitForRun.size() > 1) {
                // Ascending order means the lowest-priority successor is asked first, and its
                // request is queued or executed first.
                Collections.sort(waitForRun, priorityComparator);
            }

            Iterator iterator = waitForRun.iterator();

            while (iterator.hasNext()) {
                WeakReference weak = (WeakReference) iterator.next();
                BaseJob successor = (BaseJob) weak.get();
                Logger2.getInstance().debug(TAG, "successor:" + successor);
                // A cleared weak reference means the waiting job was collected, and it is silently
                // skipped.
                if (successor != null) {
                    JobRequest req = successor.onDependantTaskFinished(job, jobId);
                    if (req != null) {
                        waitForRun1.add(req);
                    }
                }
            }

            waitForRun.clear();
        }

        if (waitForRun1 != null && !waitForRun1.isEmpty()) {
            // The requests are appended to the wrapper that ran the finished job; its runJobs loop
            // polls them after its current request, on the same thread.
            if (job != null && job.getJobWrapper() != null) {
                JobWrapper wrapper = job.getJobWrapper();
                if (wrapper != null) {
                    wrapper.addPending(waitForRun1);
                }
            } else {
                Iterator requestIterator = waitForRun1.iterator();

                while (requestIterator.hasNext()) {
                    JobRequest request = (JobRequest) requestIterator.next();
                    JobManager.getInstance().executeDirect(request);
                }
            }
        }

    }

    /**
     * Marks jobId finished and then notifies its waiters. The put comes first so that any
     * addDependant arriving afterwards sees the id as finished instead of registering a waiter
     * that would never be drained.
     */
    public static void markFinished(@Nullable Job job, int jobId) {
        if (job != null) {
            Logger2.getInstance().debug(TAG, "job:" + job.jobParameters.getName() + " is finished");
        }

        writeLock.lock();

        try {
            finishedJobs.put(jobId, 1);
            Logger2.getInstance().debug(TAG, "put " + jobId + " success");
        } finally {
            writeLock.unlock();
            Logger2.getInstance().debug(TAG, "after put array size:" + finishedJobs.size());
        }

        notifySuccessors(job, jobId);
    }

    /**
     * For a repeating request, resets the request and clears the job's dynamic delay to 0;
     * otherwise it does nothing.
     */
    public static void repeatIfNeeded(@NonNull JobRequest request, @NonNull Job job) {
        if (request.isRepeat()) {
            request.reset();
            job.setDynamicDelayTime(0L);
            Logger2.getInstance().info(TAG, "repeat job:" + job.getId());
        }

    }
}
