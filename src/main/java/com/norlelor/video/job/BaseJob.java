/*
 * Base for scheduled work. A job's id, priority, tags and state are all read through its
 * JobParameters, so setJobParameters must run before any getter. setState writes into the same
 * JobState object that the request's builder holds. The dynamic delay is kept on the job itself.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Set;

public abstract class BaseJob {
    public static final int TASK_PRIORITY_MAX = 100;
    public static final int TASK_PRIORITY_MIN = -100;
    protected JobParameters jobParameters;
    private long dynamicDelayTime;

    /**
     * Job's version returns a request only when it should run synchronously right away; otherwise
     * it enqueues the request itself and returns null.
     */
    abstract JobRequest onDependantTaskFinished(@Nullable Job job, int id);

    public long getDynamicDelayTime() {
        return this.dynamicDelayTime;
    }

    public int getId() {
        return jobParameters.getId();
    }

    public int getPriority() {
        return jobParameters.getPriority();
    }

    public State getState() {
        return jobParameters.getJobSpec().state;
    }

    /**
     * Reads the count field of the shared JobState.
     */
    public int getStateInt() {
        return jobParameters.getJobSpec().count;
    }

    @NonNull
    public Set<String> getTags() {
        return jobParameters.getTags();
    }

    public void setDynamicDelayTime(long dynamicDelayTime) {
        this.dynamicDelayTime = dynamicDelayTime;
    }

    public void setJobParameters(JobParameters jobParameters) {
        if (jobParameters == null) {
            throw new IllegalArgumentException("jobParameters is null");
        } else {
            this.jobParameters = jobParameters;
        }
    }

    public State setState(@NonNull State state) {
        jobParameters.getJobSpec().state = state;
        return state;
    }
}
