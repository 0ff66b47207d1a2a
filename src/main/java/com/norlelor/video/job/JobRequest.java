/*
 * Describes one job submission. A Builder collects thread, priorities, delays, repeat settings,
 * tags and dependency groups, and build assigns an id, attaches JobParameters and applies the
 * delay. The request keeps reading most settings straight from that Builder. A StageGate tracks
 * stages: cancel and onJobStateChange advance it. A negative result at stage 3 removes the request
 * from JobContainer and JobRecorder and posts it to the listener.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

import com.norlelor.video.job.model.JobContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class JobRequest {
    /**
     * Source of automatic ids, starting at 1, drawn only for builders left at id -1.
     */
    static private AtomicInteger idCounter = new AtomicInteger();
    private final JobState jobSpec;
    private Builder builder;
    private StageGate tracker;
    private TaskExecutor listener;

    public JobRequest(Builder builder) {
        // Keeps the builder itself, so setters called after build still change what this request
        // reports, though not what was copied into the job's parameters.
        this.builder = builder;
        this.jobSpec = builder.jobSpec;
        this.tracker = new StageGate();
    }

    @NonNull
    public static JobRequest from(@NonNull Job job) {
        Builder builder = new Builder();
        builder.setJob(job);
        return builder.build();
    }

    @NonNull
    public static JobRequest from(int id, @NonNull Job job) {
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(job);
        return builder.build();
    }

    @NonNull
    public static JobRequest from(int id, @NonNull Job job, int dependantId) {
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(job);
        builder.addDependantIds(Arrays.asList(new Integer[]{Integer.valueOf(dependantId)}));
        return builder.build();
    }

    void clearDependantTasks() {
        jobSpec.listeners.clear();
    }

    public boolean cancel() {
        this.getJob().setState(State.CANCELLED);
        // The job is marked CANCELLED even when this returns false.
        return this.tracker.advanceStage(1) <= -1;
    }

    public Builder getBuilder() {
        return builder;
    }

    public long getDelayAfterDependant() {
        return this.builder.delayAfterDependant;
    }

    /**
     * setDelay(true, 300) stores -300, and this returns 300.
     */
    public long getDelayTime() {
        long delay = this.builder.delay;
        long dt = delay > 0L ? delay : -delay;
        return dt;
    }

    /**
     * Returns null rather than an empty list when there are no groups; ids from several groups are
     * concatenated.
     */
    public List<Integer> getDependantIds() {
        List<JobDependentState> stateList = jobSpec.listeners;
        if (stateList.isEmpty()) {
            return null;
        } else {
            List<Integer> ids = new ArrayList<>();
            Iterator iterator = stateList.iterator();
            while (iterator.hasNext()) {
                JobDependentState state = (JobDependentState) iterator.next();
                if (state != null && state.dependantIds != null) {
                    ids.addAll(state.dependantIds);
                }
            }
            return ids;
        }
    }

    public int getId() {
        return this.builder.id;
    }

    @NonNull
    public Job getJob() {
        return this.builder.job;
    }

    public String getJobName() {
        return this.builder.jobName;
    }

    public long getRepeatTime() {
        return this.builder.repeatTime;
    }

    public RunningThread getRunningThread() {
        return this.builder.runningThread;
    }

    public int getTaskPriority() {
        return this.builder.taskPriority;
    }

    public int getThreadPriority() {
        return this.builder.threadPriority;
    }

    public boolean hasDependantTasks() {
        return !jobSpec.listeners.isEmpty();
    }

    /**
     * A dynamic delay of 0 is stored as 0, so it reads as false here.
     */
    public boolean isOrDelay() {
        return this.builder.delay < 0L;
    }

    public boolean isRepeat() {
        return this.builder.repeat;
    }

    public boolean isRunningOnMainThread() {
        return this.getRunningThread() == RunningThread.UI_THREAD || this.getRunningThread() == RunningThread.UI_THREAD_SYNC;
    }

    public void onDelayTimeMeet() {
        this.clearDependantTasks();
    }

    /**
     * Marks the job RUNNING for every stage before consulting the gate. A non-negative gate result
     * is returned. A negative one gives -1, and only at stage 3 with a live wrapper does it also
     * drop the request and post it to the listener.
     */
    public int onJobStateChange(int newStage) {
        try {
            this.getJob().setState(State.RUNNING);
            int result = this.tracker.advanceStage(newStage);
            if (result >= 0) {
                return result;
            }
            if (newStage == 3) {
                if (this.getJob().getJobWrapper() == null) {
                    Logger2.getInstance().info("TaskManager", "JobWrapper of this task is null : " + getJobName());
                    return -1;
                }

                JobContainer.getInstance().remove(this);
                JobRecorder.removePending(this);
                if (listener != null) {
                    listener.post(this);
                }
            }
            return -1;
        } catch (Exception e) {
            StackTraceElement[] stacks = e.getStackTrace();
            if (stacks != null && stacks.length > 0) {
                Logger2.getInstance().info("TaskManager", "crash stack[0] " + stacks[0].toString());
            }

            BaseJob job = this.getJob();
            if (job != null) {
                Logger2.getInstance().info("TaskManager", "crashed " + job.jobParameters.getName() + e.toString());
            } else {
                Logger2.getInstance().info("TaskManager", "crashed" + e.toString());
            }
            return -1;
        }
    }

    /**
     * Puts the shared state back to ENQUEUED and replaces the gate so the request can pass through
     * its stages again.
     */
    public void reset() {
        builder.setState(State.ENQUEUED);
        tracker = new StageGate();
    }

    public void setExecute(TaskExecutor listener) {
        this.listener = listener;
    }

    public static class Builder {
        private RunningThread runningThread;
        private int threadPriority;
        private int taskPriority;
        private long delay;
        private long delayAfterDependant;
        private long repeatTime;
        private boolean repeat;
        Set<String> tags;
        private Job job;
        private String jobName;
        private int id;
        private JobState jobSpec;

        /**
         * Id -1 asks build for an automatic id; thread stays null and priorities and delays stay 0
         * unless set.
         */
        public Builder() {
            this.delayAfterDependant = 0L;//依赖关系释放后的延时时间
            this.tags = new HashSet();
            this.id = -1;//任务ID
            this.jobName = "";
            this.jobSpec = new JobState();
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setJob(@NonNull Job job) {
            this.job = job;
            return this;
        }

        @NonNull
        public JobRequest build() {
            JobRequest request = new JobRequest(this);
            // The request already exists but reads its id from this builder, so the id assigned
            // here still reaches request.getId().
            if (this.id == -1) {
                this.id = JobRequest.idCounter.incrementAndGet();
            }

            JobParameters parameters = new JobParameters(this.id, this.tags, this.jobName, this.taskPriority, this.repeat, this.delay, this.delayAfterDependant, this.jobSpec);
            // Checked only after an automatic id has been drawn, so a failed build still consumes
            // one.
            if (this.job == null) {
                throw new IllegalArgumentException("job cant be null");
            }

            this.job.setJobParameters(parameters);
            // A zero delay leaves the job's dynamic delay untouched.
            long dt = delay > 0L ? delay : -delay;
            if (dt > 0L) {
                this.job.setDynamicDelayTime(dt);
            }
            return request;
        }

        public Builder addDependantIds(List<Integer> dependantIds) {
            // Each call adds a separate group; Job.onDependantTaskFinished releases the job when
            // any single group completes.
            this.jobSpec.listeners.add(new JobDependentState(dependantIds));
            return this;
        }

        /**
         * Dynamic delays are stored negated so isOrDelay can tell them from fixed ones.
         */
        public Builder setDelay(boolean isDynamic, long delay) {
            if (isDynamic) {
                this.delay = -delay;
            } else {
                this.delay = delay;
            }

            return this;
        }

        public Builder setState(State state) {
            this.jobSpec.state = state;
            return this;
        }

        public Builder setJobName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        public Builder setRepeat(boolean isRepeat, long repeatTime) {
            this.repeat = isRepeat;
            this.repeatTime = repeatTime;
            return this;
        }

        public Builder setTaskPriority(int priority) {
            this.taskPriority = priority;
            return this;
        }

        public Builder setRunningThread(RunningThread thread) {
            this.runningThread = thread;
            return this;
        }

        public Builder setThreadPriority(int priority) {
            this.threadPriority = priority;
            return this;
        }
    }
}
