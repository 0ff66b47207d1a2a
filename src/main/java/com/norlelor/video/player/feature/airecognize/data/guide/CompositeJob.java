/*
 * Groups several jobs into one job that succeeds only after every non-null child has reported
 * done. setChildren must run before onRun. It stores the array, counts the non-null entries into
 * pendingCount and wraps each child's existing listener in a ChildListener. onRun keeps the
 * callback and starts each child with that same callback. ChildListener decrements the shared
 * counter on each completion and reports the composite's success when the counter reaches zero.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobListener;

import java.util.concurrent.atomic.AtomicInteger;

public class CompositeJob<DataType> extends BaseDetailJobWithId<DataType> {
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Kept exactly as passed to setChildren; null slots stay in the array but are skipped both
     * when counting and when running.
     */
    private volatile BaseDetailJobWithId<DataType>[] children;

    /**
     * Callback from the latest onRun; ChildListener reports the composite's success through it, so
     * it has to be set before any child can finish.
     */
    private volatile JobCallback runContext;
    public CompositeJob(String jobId) {
        super(jobId, null);
    }

    public void setChildren(BaseDetailJobWithId<DataType>... jobs) {
        if (jobs != null) {
            children = jobs;
            int count = 0;
            for (BaseDetailJobWithId job : jobs) {
                if (job != null) {
                    count++;
                    job.setListener(new ChildListener(job.getListener()));
                }
            }
            // With no non-null children the count is 0 and no child ever completes, so onRun
            // reports success directly.
            pendingCount.set(count);
        }
    }

    @Override
    public final void onRun(JobCallback callback) {
        runContext = callback;
        // Read before the children start, because a child that finishes synchronously would
        // decrement the count, and a check made afterwards would see zero and report success a
        // second time.
        boolean noChildren = pendingCount.get() == 0;
        for (BaseDetailJobWithId<DataType> job : children) {
            if (job != null) {
                job.run(callback);
            }
        }
        if (noChildren) {
            notifyJobSuccess(callback);
        }
    }

    private class ChildListener implements JobListener<BaseDetailJobWithId<DataType>> {

        private final JobListener<BaseDetailJobWithId<DataType>> delegate;

        ChildListener(JobListener<BaseDetailJobWithId<DataType>> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onJobDone(BaseDetailJobWithId<DataType> job) {
            if (delegate != null) {
                delegate.onJobDone(job);
            }
            // the composite succeeds once every child has completed
            if (pendingCount.decrementAndGet() <= 0) {
                notifyJobSuccess(runContext);
            }
        }
    }
}
