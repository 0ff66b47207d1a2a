/*
 * Unit of work in the job framework: subclasses implement doWork. Each job reaches its JobWrapper
 * through a weak reference and its dependency groups through the shared JobState. When a job it
 * waits on finishes, onDependantTaskFinished takes this job's pending request out of JobContainer
 * and either returns it for synchronous running or enqueues it. doAfterJob marks success, wakes
 * waiters on the job's monitor and records completion in JobRecorder.
 */
package com.norlelor.video.job;

import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.video.job.model.JobContainer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public abstract class Job extends BaseJob{
    static final int STATE_IDLE = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_TAKEN = 2;
    static final int STATE_FINISHED = 3;
    private static final String TAG = Logger2.formatTag("Job");
    private WeakReference<JobWrapper> wrapperRef;

    /**
     * UI_THREAD_SYNC counts as synchronous only when the caller is already on the main looper.
     * BACKGROUND_THREAD_SYNC always counts, and every other value, including null, does not.
     */
    private boolean isSyncRequest(JobRequest request) {
        RunningThread thread = request.getRunningThread();
        if(thread == RunningThread.UI_THREAD_SYNC) {
           return Looper.myLooper() == Looper.getMainLooper();
        }else if(thread == RunningThread.BACKGROUND_THREAD_SYNC){
            return true;
        }
        return false;
    }

    public void cancel() {
        JobWrapper jw = getJobWrapper();
        if (jw != null) {
            jw.cancel();
        }
        wrapperRef = null;
    }

    @MainThread
    public abstract void doWork();

    public void doBeforeJob() {
    }

    public void doAfterJob() {
        // State and notifyAll share the job's monitor, so a thread waiting on this job sees
        // SUCCEEDED when it wakes.
        synchronized (this) {
            jobParameters.getJobSpec().state = State.SUCCEEDED;
            if (TextUtils.isEmpty(jobParameters.getName())) {
                Logger2.getInstance().debug(TAG, this.getClass().getName() + " job finished, notify all");
            } else {
                Logger2.getInstance().debug(TAG, jobParameters.getName() + " job finished, notify all");
            }
            this.notifyAll();
        }

        JobRecorder.markFinished(this, getId());
    }

    public List<JobDependentState> getJobDependentState() {
        return jobParameters.getJobSpec().listeners;
    }

    JobWrapper getJobWrapper() {
        return wrapperRef != null ? wrapperRef.get() : null;
    }

    public boolean hasDependantTasks() {
        return !this.getJobDependentState().isEmpty();
    }

    @Override
    JobRequest onDependantTaskFinished(@Nullable Job job, int id) {
        List<JobDependentState> dependentStates = getJobDependentState();
        Logger2.getInstance().debug(TAG, "onDependantTaskFinished:" + id + " dependent:" + dependentStates);
        Iterator iterator = dependentStates.iterator();
        while (iterator.hasNext()) {
            JobDependentState dependentState = (JobDependentState) iterator.next();
            // The first group whose ids have all finished releases the job; clearing the list
            // keeps later reports from releasing it again.
            if (dependentState != null && dependentState.onTaskFinished(id)) {
                dependentStates.clear();
                JobRequest jr = JobContainer.getInstance().remove(this.getId());
                if (jr != null) {
                    // A BACKGROUND_THREAD_SYNC request with delayAfterDependant 0 is returned to
                    // the caller. With 500 it is instead enqueued with a dynamic delay of 500.
                    if (isSyncRequest(jr) && jr.getDelayAfterDependant() == 0) {
                        return jr;
                    }
                    if (jr.getDelayAfterDependant() != 0) {
                        this.setDynamicDelayTime(jr.getDelayAfterDependant());
                    }
                    jr.getJob().setState(State.ENQUEUED);
                    Logger2.getInstance().info(TAG, "enqueue: " + jr);
                    JobManager.getInstance().enqueue(jr);
                }

            }
        }

        return null;
    }

    public void reset() {
        long delay = jobParameters.getDelay();
        // Dynamic delays are stored negated, so -200 and 200 both give 200; 0 leaves the dynamic
        // delay unchanged.
        delay = delay > 0L ? delay : -delay;
        if (delay > 0L) {
            this.setDynamicDelayTime(delay);
        }

    }

    @Override
    public void setJobParameters(JobParameters parameters) {
        super.setJobParameters(parameters);
    }

    /**
     * The weak reference keeps the job from holding its wrapper alive; getJobWrapper returns null
     * once the wrapper is collected or after cancel.
     */
    public void setWrapper(JobWrapper wrapper) {
        wrapperRef = new WeakReference(wrapper);
    }

    @Override
    @NonNull
    public String toString() {
        return this.jobParameters.toString();
    }
}
