/*
 * Looks up the user behind the cookie and passes the push user id and the VIP user payload to the
 * player. onRun first checks that the agent type, cookie and platform code are non-empty. If any
 * of them is empty, it clears the push user id and succeeds at once. Otherwise the profile fetch
 * reports to UserInfoCallback, which sets the push user id and then starts the VIP request into
 * VipUserCallback. The job succeeds only after the VIP step returns, and a failure in either step
 * fails it with a JobError whose cookie is masked.
 */
package com.norlelor.video.app.player.data.job;

import android.util.Log;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.model.User;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.vipuser.VipUserResult;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.UserProfileFetcher;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.UserProfileResult;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.VipUserApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobCallbackAdapter;
import com.norlelor.video.lib.framework.job.JobError;

public class CheckPushUserInfoJob extends BaseJob
{
	/**
	 * Joins the job name with the identity hash so log lines from separate instances of this job
	 * can be told apart.
	 */
	private final String tag = getName() + "@" + Integer.toHexString(hashCode());
	private final String cookie;
	private PlayerCallback player;

	public CheckPushUserInfoJob(IVideo video, JobContext context, String cookie, PlayerCallback player) {
		super("Player/Lib/Data/CheckPushUserInfoJob", video, context);
		this.cookie = cookie;
		this.player = player;
	}

	/**
	 * Takes the model's top-level uid and falls back to the nested user info's uid when the first
	 * is empty. A null model leaves "", and missing nested info gives null. Whatever results, even
	 * empty, is pushed to the player, so calling this with null clears the push user id.
	 */
	protected void updateUserInfo2(User userInfoModel) {
		String uid = "";

		if (userInfoModel != null) {
			uid = userInfoModel.uid;
			if (StringUtils2.isEmpty(uid))
				uid = userInfoModel.getUserInfo() != null ? userInfoModel.getUserInfo().uid : null;
		}
		LogUtils.d(this.tag, "updateUserInfo(), uid=" + uid);
		this.player.setPushUserId(uid);
	}

	@Override
	public void onRun(JobCallback callback) {
		String agentType = Project.getInstance().getBuild().getAgentType();
		String strPlatformCode = this.player.getPlatformCode();

		// The cookie is logged only as "***" or "", never its value.
		LogUtils.d(this.tag, "onRun: cookie=" + (StringUtils2.isEmpty(this.cookie) ? "" : "***") + ", agentType=" + agentType + ", ptid=" + strPlatformCode);
		// With any of the three inputs empty, no request is made. The job still reports success so
		// the chain goes on, after resetting the push user id.
		if ((StringUtils2.isEmpty(agentType)) || (StringUtils2.isEmpty(this.cookie)) || (StringUtils2.isEmpty(strPlatformCode))) {
			updateUserInfo2(null);
			notifyJobSuccess(callback);
			return;
		}
		UserProfileFetcher.fetchUserInfo(this.cookie, agentType, strPlatformCode, new UserInfoCallback(callback), true);
	}

	/**
	 * Carries the job callback from onRun so it can be completed after the asynchronous profile
	 * fetch, and hands it on to the VIP step.
	 */
	private class UserInfoCallback extends JobCallbackAdapter implements IApiCallback<UserProfileResult>  {
		public UserInfoCallback(JobCallback callback) {
			super(callback);
		}

		@Override
		public void onSuccess(UserProfileResult result) {
			LogUtils.d(CheckPushUserInfoJob.this.tag, new Object[] { "onSuccess: userInfo=", result });
			// A null result skips the user id update, but the VIP request below still runs.
			if (result != null)
				CheckPushUserInfoJob.this.updateUserInfo2(result.toUser());
			// The platform code is read again from the player here, not reused from onRun.
			VipUserApi.requestVipUser(CheckPushUserInfoJob.this.cookie, CheckPushUserInfoJob.this.player.getPlatformCode(), new VipUserCallback(getCallback()));
		}

		@Override
		public void onException(com.norlelor.tvapi.tv3.ApiException result)
		{
			LogUtils.d(CheckPushUserInfoJob.this.tag, new Object[] { "onException", result });
			String expCookie = StringUtils2.isEmpty(CheckPushUserInfoJob.this.cookie) ? "" : "***";
			String expMsg = result.getCode();
			// A failed profile lookup clears the push user id before the job fails, so the player
			// holds no id from the earlier state.
			CheckPushUserInfoJob.this.updateUserInfo2(null);
			// The error's detail string names the API, the masked cookie and the exception code.
			CheckPushUserInfoJob.this.notifyJobFail(getCallback(), new JobError(result.getCode(), result.getException().getMessage(), "api:userInfo, cookie:" + expCookie + ", expMsg:" + expMsg, "ITVApi.userInfo"));
		}
	}

	private class VipUserCallback extends JobCallbackAdapter implements VipUserApi.VipUserCallback
	{
		public VipUserCallback(JobCallback callback) {
			super(callback);
		}

		@Override
		public void onError(ApiException exception)
		{
			String expCookie = StringUtils2.isEmpty(CheckPushUserInfoJob.this.cookie) ? "" : "***";
			int expCode = exception.getErrorCode();
			// A VIP failure fails the job but leaves the push user id set by the profile step in
			// place.
			CheckPushUserInfoJob.this.notifyJobFail(getCallback(), new JobError(String.valueOf(exception.getErrorCode()), exception.getError(), "api:vipUserApi, cookie:" + expCookie + ", expMsg:" + expCode, "ITVApi.vipUserApi"));
		}

		@Override
		public void onSuccess(VipUserResult result)
		{
			Log.d(CheckPushUserInfoJob.this.tag, "result=" + result.code);
			Log.d(CheckPushUserInfoJob.this.tag, "userJson=" + result.response);
			// The raw response string is handed to the player before success is reported, so the
			// player has it when the next job runs.
			CheckPushUserInfoJob.this.player.setVipUserInfo(result.response);
			CheckPushUserInfoJob.this.notifyJobSuccess(getCallback());
		}
	}
}
