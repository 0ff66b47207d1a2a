/*
 * Decides for each job request whether to run it now, hold it in the shared JobContainer, or post
 * it after a delay, and then dispatches it through the TaskExecutor on the main or a background
 * thread. scheduleAll sends each request through scheduleDelayed, which acts only on ENQUEUED
 * jobs. A delayed request waits in the container, and the posted runnable dispatches it only if it
 * can still remove it there. cancel first tries to drop a waiting request from the container and
 * asks JobRecorder and the executor only when none was waiting.
 */
package com.norlelor.video.job.scheduler;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.norlelor.video.job.DefaultJobManager;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobRecorder;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.JobWrapper;
import com.norlelor.video.job.Logger2;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.job.State;
import com.norlelor.video.job.TaskExecutor;
import com.norlelor.video.job.model.JobContainer;

import java.util.List;

public class JobScheduler implements Scheduler{

    private static final String tag = Logger2.formatTag("JobScheduler");

    private final TaskExecutor executor;
    private final JobContainer jobContainer;

    public JobScheduler(TaskExecutor executor, DefaultJobManager manager) {
        this.executor = executor;
        // The singleton container is shared, so requests held here can be found by cancel.
        jobContainer = JobContainer. getInstance();
    }

    /**
     * Requests with dependants are held and registered in JobRecorder against each dependant id.
     * If hasDependantTasks is true but the id list is null, the request is taken back out and
     * dispatched. Without dependants, force only holds the request; otherwise it is recorded as
     * pending and dispatched.
     */
    private void enqueueOrRun(final JobRequest request, boolean force) {
        if (request.hasDependantTasks()) {
            jobContainer.add(request);
            Job job = request.getJob();
            List<Integer> dependantId = request.getDependantIds();
            Logger2.getInstance().debug(tag, "dependantId:" + dependantId);
            if (dependantId != null) {
                for (Integer id : dependantId) {
                    JobRecorder.addDependant(job, id);
                }
            } else {
                // remove also records the request as pending in JobRecorder before dispatch.
                jobContainer.remove(request);
                dispatch(request);
            }
        } else {
            if (force) {
                jobContainer.add(request);
            } else {
                JobRecorder.addPending(request);
                dispatch(request);
            }
        }
    }

    /**
     * Synchronous UI requests run inline only when already on the main looper; other main-thread
     * requests are posted to main.
     */
    private void dispatch( @NonNull final JobRequest request) {
        request.setExecute(executor);
        JobWrapper jobWrapper=new JobWrapper(request);
        request.getJob().setWrapper(jobWrapper);
        if (request.isRunningOnMainThread()) {
            if (Looper.getMainLooper() == Looper.myLooper() && request.getRunningThread() == RunningThread. UI_THREAD_SYNC) {
                jobWrapper.run();
            } else {
                executor.postToMain(jobWrapper);
            }
        } else {
            executor.executeOnBackgroundThread(jobWrapper);
        }
    }


    private void scheduleDelayed (final JobRequest request){
        final Job job=request.getJob();
        if (job.getState() == State.ENQUEUED) {
            long delay=job.getDynamicDelayTime();
            Logger2.getInstance().info(tag,"dynamicDelayTime:"+delay);
            // Zero means run now; Integer.MAX_VALUE becomes force, so such a request is only held.
            // The delay is reset first so a later pass sees zero.
            if (delay ==0 || delay==Integer.MAX_VALUE){
                job.setDynamicDelayTime(0);
                enqueueOrRun(request, delay == Integer.MAX_VALUE);
            }else {
                job.setDynamicDelayTime(0);//reset
                // Held before posting so the runnable's remove can tell whether cancel took it out
                // meanwhile.
                jobContainer.add(request);
                if (request.isOrDelay() && request.hasDependantTasks()) {
                    List<Integer> dependantId=request.getDependantIds();
                    Logger2.getInstance().debug(tag,"dependantId:"+dependantId);
                    if (dependantId!= null) {
                        for (Integer id : dependantId){
                            JobRecorder.addDependant(job, id);
                        }
                    }
                }
                executor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A request cancelled during the delay is no longer in the container, so
                        // remove returns false and it is dropped.
                        boolean isStillDelay= jobContainer.remove(request);
                        if(isStillDelay){
                            request.onDelayTimeMeet();
                            Logger2.getInstance().info(tag, "remove success");
                            enqueueOrRun(request,false);
                        }
                    }
                }, delay);
            }
        }
    }

    @Override
    public void scheduleAll(@NonNull List<? extends JobRequest> requests) {
        if (requests == null || requests.size() == 0) {
            return;
        }
        for (JobRequest request : requests) {
            scheduleDelayed (request);
        }

    }

    @Override
    public void cancel(int taskId) {
        if (!JobRecorder.isFinished(taskId)){
            Logger2.getInstance().info(tag,"task not finished");
            boolean result = jobContainer.cancelTaskByTaskId(taskId);
            if (!result) {
                // Reached only when no waiting entry matched the id.
                if (JobRecorder.cancelById(taskId)) {
                    executor.cancelById(taskId);
                }
            }
        }
    }

    @Override
    public void run(JobRequest request) {
        JobWrapper jobWrapper = new JobWrapper(request);
        RunningThread runningThread = request.getRunningThread();
        if (runningThread == RunningThread.BACKGROUND_THREAD) {
            jobWrapper.run();
        } else {
            if (Looper.myLooper() != Looper.getMainLooper() && runningThread.isRunningInUIThread()) {
                executor.postToMain(jobWrapper);
            } else {
                jobWrapper.run();
            }
        }
    }



}
