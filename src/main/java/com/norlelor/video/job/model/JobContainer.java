/*
 * Keeps one process-wide FIFO list of job requests that are held back, by a delay or by dependant
 * tasks, before they are dispatched. Every method synchronizes on the single instance, so threads
 * see one consistent list. Removing by request or by first matching id also records the request as
 * pending in JobRecorder, while cancelTaskByTaskId drops matches without recording them. Both add
 * methods skip a request the list already contains by equals.
 */
package com.norlelor.video.job.model;

import com.norlelor.video.job.JobRecorder;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Logger2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class JobContainer implements Container{

    private static final String TAG = Logger2.formatTag("JobContainer");

    private final LinkedList<JobRequest> table = new LinkedList<>();

    private static volatile JobContainer instance;


    /**
     * Double-checked locking on the volatile field, so only the first caller builds the instance.
     */
    public static JobContainer getInstance() {
        if (instance == null) {
            synchronized (JobContainer.class) {
                if (instance == null) {
                    instance = new JobContainer ();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean add(JobRequest task) {
        // Logging comes before the duplicate check, so rejected duplicates are logged too.
        Logger2.getInstance().info(TAG,"add job to queue:"+task.getJobName());
        if (!table.contains(task)) {
            table.addLast(task);
            return true;
        }
        return false;
    }

    /**
     * Removes every entry with the id, not just the first, and skips null entries; returns true if
     * at least one went.
     */
    public synchronized boolean cancelTaskByTaskId(int inId) {
        boolean reuslt = false;
        Iterator<JobRequest> iterator = table.iterator();
        while (iterator.hasNext()) {
            JobRequest re = iterator.next();
            if (re != null && re.getId() == inId) {
                Logger2.getInstance().info(TAG, "remove task " + inId + " from table list");
                iterator.remove();
                reuslt = true;
            }
        }
        return reuslt;
    }

    @Override
    public synchronized boolean remove(JobRequest task) {
        if (table.remove(task)) {
            JobRecorder.addPending(task);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean clear() {
        boolean reuslt = false;

        return reuslt;
    }

    @Override
    public synchronized boolean contains(JobRequest task) {
        return table.contains(task);
    }

    /**
     * Stops at the first match and returns null when none matches.
     */
    public synchronized JobRequest remove(int taskId) {
        JobRequest jb = null;
        Iterator<JobRequest> iterator = table.iterator();
        while (iterator.hasNext()) {
            JobRequest candidate = iterator.next();
            if (candidate.getId() == taskId) {
                iterator.remove();
                jb = candidate;
                break;
            }
        }
        if (jb != null) {
            JobRecorder.addPending(jb);
        }

        Logger2.getInstance().debug(TAG,"request:"+jb);

        return jb;
    }

    @Override
    public synchronized int size() {
        return 0;
    }

    @Override
    public synchronized void add(List<? extends JobRequest> jobs) {
        if (jobs != null && jobs.size() > 0) {
            for (JobRequest task : jobs) {
                if (!table.contains(task)) {
                    table.addLast(task);
                }
            }
        }
    }


}
