/*
 * Checks the video's tvId before later jobs use it. An empty id, the literal "0", or the test
 * config's invalid flag fails the job with "invalid_tvQid_error", and any other value succeeds.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

public class CheckTvIdJob extends BaseJob
{
	public CheckTvIdJob(IVideo video, JobContext context)
	{
		super("Player/Lib/Data/CheckTvIdJob", video, context);
		// With this turned off, a failure here is not followed by the next job, so a bad tvId ends
		// the chain.
		setRunNextWhenFail(false);
	}

	@Override
	public void onRun(JobCallback callback)
	{
		if ((StringUtils2.isEmpty(getData().getTvId())) || ((StringUtils2.isEqual(getData().getTvId(), "0")) || (PlayerTestConfig.getInstance().isInvalidTvQid()))) {
			LogUtils.d("Player/Lib/Data/CheckTvIdJob", "errorData.run() tvId=" + getData().getTvId());
			notifyJobFail(callback, new JobError("invalid_tvQid_error"));
		} else {
			notifyJobSuccess(callback);
		}
	}
}
