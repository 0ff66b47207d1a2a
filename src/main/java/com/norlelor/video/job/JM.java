/*
 * Static shortcuts for posting Runnables as RunnableJobs to the shared JobManager. postDelay runs
 * the job on the UI thread when called from the main looper, and on a background thread otherwise.
 * postAsync and postAsyncDelay leave the running thread unset. postSerialTask goes through a
 * SerialExecutor wrapped around the JobExecutor.
 */
package com.norlelor.video.job;

import android.os.Looper;

import java.util.concurrent.Executor;

public class JM {
    private static JobExecutor asyncExecutor = new JobExecutor();
    private static SerialExecutor serialExecutor = new SerialExecutor(asyncExecutor);
    
    public static Executor getExecutor() {
        return asyncExecutor;
    }
    
    public static void postAsync(Runnable r) {
        JobManager.getInstance().enqueue(JobRequest.from(new RunnableJob(r)));
    }
    
    public static void postAsyncDelay(Runnable r, long delay) {
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(new RunnableJob(r));
        // false marks a fixed delay, stored as given rather than negated.
        builder.setDelay(false, delay);
        JobRequest request = builder.build();
        JobManager.getInstance().enqueue(request);
    }
    
    public static void postDelay(Runnable r, long delay) {
        RunningThread runThread;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runThread = RunningThread.UI_THREAD;
        } else {
            runThread = RunningThread.BACKGROUND_THREAD;
        }
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(new RunnableJob(r));
        builder.setDelay(false, delay);
        builder.setRunningThread(runThread);
        JobRequest request = builder.build();
        JobManager.getInstance().enqueue(request);
    }
    
    public static void postSerialTask(Runnable r) {
        serialExecutor.execute(r);
    }
}
