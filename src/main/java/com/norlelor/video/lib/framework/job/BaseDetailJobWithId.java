package com.norlelor.video.lib.framework.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named unit of work on one data object. run hands it a JobCallback and calls onRun; the job
 * ends with notifyJobSuccess or notifyJobFail, which set its state (0 not run, 1 running,
 * 2 succeeded, 3 failed), tell its listener, and then run the jobs linked after it (after a
 * failure only when setRunNextWhenFail(true)), unless the run was cancelled.
 */
public abstract class BaseDetailJobWithId<DataType> {
	private static final int STATE_RUNNING = 1;
	private static final int STATE_SUCCESS = 2;
	private static final int STATE_FAIL = 3;

	private final String name;
	private final DataType data;
	private volatile JobListener<BaseDetailJobWithId<DataType>> listener;
	private volatile int state;
	private volatile JobError error;
	private volatile boolean runNextWhenFail;
	private final List<BaseDetailJobWithId<DataType>> nextJobs = new CopyOnWriteArrayList<BaseDetailJobWithId<DataType>>();

	public BaseDetailJobWithId(String name, DataType data) {
		this(name, data, null);
	}

	public BaseDetailJobWithId(String name, DataType data, JobListener<BaseDetailJobWithId<DataType>> listener) {
		this.name = name;
		this.data = data;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public DataType getData() {
		return data;
	}

	public int getState() {
		return state;
	}

	public JobError getError() {
		return error;
	}

	public JobListener<BaseDetailJobWithId<DataType>> getListener() {
		return listener;
	}

	public void setListener(JobListener<BaseDetailJobWithId<DataType>> listener) {
		this.listener = listener;
	}

	/** Jobs to run, in order, once this one has succeeded. */
	public void link(BaseDetailJobWithId<DataType>... jobs) {
		if (jobs != null) {
			for (BaseDetailJobWithId<DataType> job : jobs) {
				if (job != null) {
					nextJobs.add(job);
				}
			}
		}
	}

	public void setRunNextWhenFail(boolean runNextWhenFail) {
		this.runNextWhenFail = runNextWhenFail;
	}

	public void run(JobCallback callback) {
		if (callback != null && callback.isCancelled()) {
			return;
		}
		state = STATE_RUNNING;
		error = null;
		onRun(callback);
	}

	public abstract void onRun(JobCallback callback);

	public void notifyJobSuccess(JobCallback callback) {
		state = STATE_SUCCESS;
		finish(callback, true);
	}

	public void notifyJobFail(JobCallback callback, JobError jobError) {
		error = jobError;
		state = STATE_FAIL;
		finish(callback, runNextWhenFail);
	}

	private void finish(JobCallback callback, boolean runNext) {
		JobListener<BaseDetailJobWithId<DataType>> current = listener;
		if (current != null) {
			current.onJobDone(this);
		}
		if (runNext && (callback == null || !callback.isCancelled())) {
			for (BaseDetailJobWithId<DataType> next : nextJobs) {
				next.run(callback);
			}
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + name + ", state=" + state + ", error=" + error + ")";
	}
}
