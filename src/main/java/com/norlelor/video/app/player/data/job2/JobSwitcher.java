package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> choose a job by some conditions.
 * How to use: call {@code addRule} to add job rule.
 * It runs the job of the first rule that meets the condition. If no rule meets the
 * condition, the default job (added with a null condition) is run.
 */
public class JobSwitcher extends BaseJob {

	private BaseJob defaultJob;
	private BaseJob fromJob;

	/**
	 * Rules are checked in insertion order, so an earlier rule takes priority over a later one.
	 */
	private final List<JobRule> rules = new ArrayList<JobRule>();

	public JobSwitcher(IVideo video, JobContext jobContext, BaseJob fromJob) {
		super("VideoJobSwitcher", video, jobContext);
		this.fromJob = fromJob;
	}

	public interface JobCondition {
		boolean matches(final IVideo video, final BaseJob fromJob);
	}

	public synchronized void addRule(JobCondition condition, BaseJob job) {
		LogUtils.d("VideoJobSwitcher", new Object[]{"link(", condition, ", ", job, ")"});
		// Adding another rule with a null condition replaces the earlier default job.
		if (condition != null) {
			rules.add(new JobRule(condition, job));
		} else {
			// if condition is null, then it is the default job.
			this.defaultJob = job;
		}
	}

	/**
	 * a VideoJob cannot link to other jobs, for it will not be run in the normal way.
	 */
	@Override
	public void link(BaseDetailJobWithId<IVideo>... jobs) {
		throw new UnsupportedOperationException("Don't link jobs for they will not be run.");
	}

	private class JobRule {

		JobCondition condition;
		BaseJob job;

		public JobRule(JobCondition condition, BaseJob job) {
			super();
			this.condition = condition;
			this.job = job;
		}
	}

	@Override
	public void onRun(JobCallback listener) {
		BaseJob runJob = null;
		synchronized (this.rules) {
			for (JobRule rule : this.rules) {
				// Each condition is checked against this job's video and the job given at
				// construction.
				if (rule.condition.matches(getData(), this.fromJob)) {
					runJob = rule.job;
					break;
				}
			}
			LogUtils.d("VideoJobSwitcher", new Object[]{"onRun() find job ", runJob});
			// If nothing matches and no default is set, no job runs and the listener is not
			// called.
			if (runJob == null) {
				LogUtils.d("VideoJobSwitcher", "onRun() find null job");
				// if not matched, use the default job
				runJob = this.defaultJob;
			}
		}
		if (runJob != null) {
			// The chosen job reports through this switcher's listener, so its result stands as the
			// switcher's result.
			runJob.run(listener);
		}
	}
}
