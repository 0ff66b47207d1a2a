/*
 * Job-manager API whose static accessors delegate to DefaultJobManager: getInstance creates the
 * instance on first use, and initialize sets it up explicitly, throwing if an instance already
 * exists.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

import java.util.List;

public abstract class JobManager {
    public static JobManager getInstance() {
        return DefaultJobManager.ensureInstance();
    }

    public static void initialize() {
        DefaultJobManager.setupInstance((PlaceholderJob) null);
    }

    public abstract void cancelJobById(int id);

    public abstract void enqueue(@NonNull JobRequest request);

    public abstract void executeDirect(@NonNull JobRequest request);

    public abstract void enqueue(@NonNull List<? extends JobRequest> requests);
}
