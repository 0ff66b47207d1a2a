/*
 * Process-wide JobManager that forwards cancelling, enqueueing and direct execution unchanged to a
 * JobScheduler built around a JobTaskExecutor. setupInstance creates the single instance under a
 * static lock, and ensureInstance creates it lazily on first use. JobManager.getInstance therefore
 * works without explicit setup, but a later setupInstance call after either path throws.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

import com.norlelor.video.job.scheduler.JobScheduler;
import com.norlelor.video.job.scheduler.Scheduler;

import java.util.Collections;
import java.util.List;

public class DefaultJobManager extends JobManager {
    private static DefaultJobManager instance;
    private static DefaultJobManager fallbackInstance;
    private static final Object lock = new Object();
    private Scheduler dispatcher;

    /**
     * Passes itself to the scheduler before dispatcher is assigned, so the scheduler must not call
     * back into this manager while it is being constructed.
     */
    public DefaultJobManager(PlaceholderJob placeholderJob, TaskExecutor executor) {
        Scheduler scheduler = new JobScheduler(executor, this);
        this.bindDispatcher(placeholderJob, executor, scheduler);
    }

    public static DefaultJobManager peekInstance() {
        DefaultJobManager dm;
        synchronized (lock) {
            dm = instance != null ? instance : fallbackInstance;
        }
        return dm;
    }

    public static DefaultJobManager ensureInstance() {
        synchronized (lock) {
            DefaultJobManager dm = peekInstance();
            if (dm == null) {
                // The lock is reentrant; after setupInstance, instance is non-null, so the
                // recursive call returns it at once.
                setupInstance((PlaceholderJob) null);
                dm = ensureInstance();
            }

            return dm;
        }
    }

    public static void setupInstance(PlaceholderJob placeholderJob) {
        synchronized (lock) {
            // After any successful setup, instance and fallbackInstance are the same non-null
            // object, so every later call lands here and throws.
            if (instance != null && fallbackInstance != null) {
                throw new IllegalStateException("already initialized");
            } else {
                if (instance == null) {
                    if (fallbackInstance == null) {
                        fallbackInstance = new DefaultJobManager(placeholderJob, new JobTaskExecutor());
                    }

                    instance = fallbackInstance;
                }

            }
        }
    }

    /**
     * Only the scheduler is kept; the placeholder job and executor arguments are not stored.
     */
    private void bindDispatcher(PlaceholderJob placeholderJob, TaskExecutor executor, Scheduler scheduler) {
        dispatcher = scheduler;
    }

    @Override
    public void cancelJobById(int jobId) {
        dispatcher.cancel(jobId);
    }

    @Override
    public void enqueue(@NonNull JobRequest request) {
        // Wraps the single request so both overloads reach the scheduler through scheduleAll.
        this.enqueue(Collections.singletonList(request));
    }

    @Override
    public void executeDirect(@NonNull JobRequest request) {
        dispatcher.run(request);
    }

    @Override
    public void enqueue(@NonNull List<? extends JobRequest> request) {
        this.dispatcher.scheduleAll(request);
    }
}
