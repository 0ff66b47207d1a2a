package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.CheckAccountVipResult;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobCallbackAdapter;
import com.norlelor.video.lib.framework.job.JobError;

public class CheckPushUserSkipAdJob extends BaseJob
{
	private final String tag = getName() + "@" + Integer.toHexString(hashCode());
	private final String cookie;
	private final PlayerCallback player;

	public CheckPushUserSkipAdJob(IVideo video, JobContext context, String cookie, PlayerCallback player)
	{
		super("Player/Lib/Data/CheckPushUserSkipAdJob", video, context);
		this.cookie = cookie;
		this.player = player;
	}

	private void setSkipAd(boolean isSkipAd) {
		this.player.setSkipAd(isSkipAd);
	}

	@Override
	public void onRun(JobCallback callback)
	{
		String strAgentType = this.player.getAgentType();
		String strPTID = this.player.getPlatformCode();

		LogUtils.d(this.tag, "onRun: cookie=" + (StringUtils2.isEmpty(this.cookie) ? "" : "***") + ", agentType=" + strAgentType + ", ptid=" + strPTID);
		if ((StringUtils2.isEmpty(strAgentType)) || (StringUtils2.isEmpty(this.cookie)) || (StringUtils2.isEmpty(strPTID)))
		{
			notifyJobSuccess(callback);
			return;
		}

		ITVApi.checkAccountVipApi().callAsync(new CheckVipCallback(callback), this.cookie, strAgentType, strPTID);
	}

	private class CheckVipCallback extends JobCallbackAdapter implements IApiCallback<CheckAccountVipResult> {
		public CheckVipCallback(JobCallback callback) {
			super(callback);
		}

		@Override
		public void onSuccess(CheckAccountVipResult checkVipResult)
		{
			LogUtils.d(CheckPushUserSkipAdJob.this.tag, "onSuccess: checkSign=" + checkVipResult.checkSign());
			if (checkVipResult == null) {
				return;
			}
			CheckPushUserSkipAdJob.this.setSkipAd(true);
			CheckPushUserSkipAdJob.this.notifyJobSuccess(getCallback());
		}

		@Override
		public void onException(ApiException exception)
		{
			LogUtils.d(CheckPushUserSkipAdJob.this.tag, new Object[] { "onException", exception });
			String strExpErr = (exception == null) ? "" : exception.getException().getMessage();
			String errorCode = (exception == null) ? "" : exception.getCode();

			if ("A10001".equals(errorCode))
				CheckPushUserSkipAdJob.this.setSkipAd(false);
			else {
				CheckPushUserSkipAdJob.this.setSkipAd(true);
			}
			JobError jobError = new JobError((exception == null) ? "" : exception.getCode(), (exception == null) ? "" : exception.getException().getMessage(), "ITVApi.checkAccountVipApi, cookie:" + (StringUtils2.isEmpty(CheckPushUserSkipAdJob.this.cookie) ? "" : "***") + ", expMsg:" + strExpErr, "ITVApi.checkAccountVipApi");

			CheckPushUserSkipAdJob.this.notifyJobFail(getCallback(), jobError);
		}
	}
}
