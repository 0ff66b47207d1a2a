/*
 * Decides how a live broadcast should load from its start and end times, the server clock and its
 * VIP flag, then builds a chain of jobs that ends in a success or a named JobError. onFullLoad2
 * first runs a LiveDataCheckJob, and the chain from getLiveVideoJobs is linked after it only when
 * that job ends in state 2. Chains are wired as a job, then a JobSwitcher, then rules that pick
 * the next job by whether the previous one ended in state 2 or 3. Terminal success and error jobs
 * are handed the history proxy of VideoLoader.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.job.CheckLiveTrailerJob;
import com.norlelor.video.app.player.data.job.CheckLiveVipVideoJob;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job.HandleLiveErrorJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.EmptyFailedJob;
import com.norlelor.video.app.player.data.job2.EmptySuccessJob;
import com.norlelor.video.app.player.data.job2.JobSwitcher;
import com.norlelor.video.app.player.data.job2.LiveDataCheckJob;
import com.norlelor.video.app.player.data.job2.ProxyFailedJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobError;

public class LiveLoader extends VideoLoader
{
  /**
   * Video being broadcast; VIP checks, error jobs and the free-live success all target it.
   */
  private IVideo mLiveVideo;
  /**
   * Preview video used by the trailer and album-info jobs; it may differ from the live video.
   */
  private IVideo mTrailerVideo;
  
  public LiveLoader(LoaderContext context, IVideo liveVideo, IVideo trailerVideo)
  {
    super(context, liveVideo);
    this.mTrailerVideo = trailerVideo;
    this.mLiveVideo = liveVideo;
  }
  
  /**
   * Builds the VIP graph and returns its head, the VIP check job. If the VIP check succeeds, the
   * chain goes to free live when liveStarted and to the trailer check otherwise. If it fails, the
   * chain goes to HandleLiveErrorJob, whose success falls back to the trailer check and whose
   * failure goes to ProxyFailedJob. Trailer success fetches album info; trailer failure ends in
   * live_started_no_rights if the live has started, else live_not_started.
   */
  private BaseJob createVipLiveJobs(boolean liveStarted)
  {
    CheckLiveVipVideoJob checkLiveVipVideoJob = new CheckLiveVipVideoJob(this.mLiveVideo, null, getHost().getUid(), getHost().getCookie());
    JobSwitcher vipCondition = new JobSwitcher(this.mLiveVideo, null, checkLiveVipVideoJob);
    EmptySuccessJob freeLiveJob = new EmptySuccessJob(this.mLiveVideo, getHistoryProxy());
    HandleLiveErrorJob handleLiveErrorJob = new HandleLiveErrorJob(this.mLiveVideo, null, checkLiveVipVideoJob);
    JobSwitcher liveErrorCondition = new JobSwitcher(this.mLiveVideo, null, handleLiveErrorJob);
    CheckLiveTrailerJob checkLiveTrailerJob = new CheckLiveTrailerJob(this.mTrailerVideo, null);
    JobSwitcher trailerCondition = new JobSwitcher(this.mTrailerVideo, null, checkLiveTrailerJob);
    FetchAlbumInfoJob fetchAlbumInfoJob = new FetchAlbumInfoJob(this.mTrailerVideo, null);
    JobSwitcher albumInfoCondition = new JobSwitcher(this.mTrailerVideo, null, fetchAlbumInfoJob);
    ProxyFailedJob checkVipRightsJob = new ProxyFailedJob(this.mLiveVideo, getHistoryProxy(), checkLiveVipVideoJob);
    EmptyFailedJob notStartedErrorJob = new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_not_started"));
    EmptyFailedJob noRightsErrorJob = new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_started_no_rights"));
    checkLiveVipVideoJob.link(vipCondition);
    BaseJob nextJob = checkLiveTrailerJob;
    if (liveStarted) {
      nextJob = freeLiveJob;
    }
    // nextJob is reused for the trailer failure rule below; each addRule call takes the value it
    // holds at that moment.
    vipCondition.addRule(new SuccessCondition(), nextJob);
    vipCondition.addRule(new FailureCondition(), handleLiveErrorJob);
    handleLiveErrorJob.link(liveErrorCondition);
    liveErrorCondition.addRule(new SuccessCondition(), checkLiveTrailerJob);
    liveErrorCondition.addRule(new FailureCondition(), checkVipRightsJob);
    checkLiveTrailerJob.link(trailerCondition);
    trailerCondition.addRule(new SuccessCondition(), fetchAlbumInfoJob);
    if (liveStarted) {
      nextJob = noRightsErrorJob;
    } else {
      nextJob = notStartedErrorJob;
    }
    trailerCondition.addRule(new FailureCondition(), nextJob);
    fetchAlbumInfoJob.link(albumInfoCondition);
    // Album info is optional: both outcomes finish with a success on the trailer video, so a
    // failed fetch does not block the trailer.
    albumInfoCondition.addRule(new SuccessCondition(), new EmptySuccessJob(this.mTrailerVideo, getHistoryProxy()));
    albumInfoCondition.addRule(new FailureCondition(), new EmptySuccessJob(this.mTrailerVideo, getHistoryProxy()));
    return checkLiveVipVideoJob;
  }
  
  /**
   * Non-VIP, not-yet-started path: trailer check, then album info. A failed trailer check ends in
   * live_not_started, and the album-info outcome never blocks success.
   */
  private BaseJob createTrailerJobs()
  {
    CheckLiveTrailerJob checkLiveTrailerJob = new CheckLiveTrailerJob(this.mTrailerVideo, null);
    FetchAlbumInfoJob fetchAlbumInfoJob = new FetchAlbumInfoJob(this.mTrailerVideo, null);
    EmptyFailedJob notStartedErrorJob = new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_not_started"));
    JobSwitcher trailerCondition = new JobSwitcher(this.mTrailerVideo, null, checkLiveTrailerJob);
    JobSwitcher albumInfoCondition = new JobSwitcher(this.mTrailerVideo, null, fetchAlbumInfoJob);
    checkLiveTrailerJob.link(trailerCondition);
    trailerCondition.addRule(new SuccessCondition(), fetchAlbumInfoJob);
    trailerCondition.addRule(new FailureCondition(), notStartedErrorJob);
    fetchAlbumInfoJob.link(albumInfoCondition);
    EmptySuccessJob successLiveJob = new EmptySuccessJob(this.mTrailerVideo, getHistoryProxy());
    albumInfoCondition.addRule(new SuccessCondition(), successLiveJob);
    EmptySuccessJob failureLiveJob = new EmptySuccessJob(this.mTrailerVideo, getHistoryProxy());
    albumInfoCondition.addRule(new FailureCondition(), failureLiveJob);
    return checkLiveTrailerJob;
  }
  
  /**
   * Chooses the job graph from the time window. Example: start 1000, end 5000, now 3000, not VIP:
   * both times are valid, start is before end, and now is past start but before end, so free live
   * succeeds at once. With now at 6000 it ends in live_finish_error instead.
   */
  private BaseJob getLiveVideoJobs()
  {
    long startTime = this.mLiveVideo.getLiveStartTime();
    long endTime = this.mLiveVideo.getLiveEndTime();
    long nowTime = DeviceUtils.getServerTimeMillis();
    boolean isVip = this.mLiveVideo.isVip();
    LogUtils.d("Player/data/LiveLoader", new Object[] { "onFullLoad: startTime=", Long.valueOf(startTime), ", endTime=", Long.valueOf(endTime), ", nowTime=", Long.valueOf(nowTime), ", isVip=", Boolean.valueOf(isVip), ", pay type=", DataUtils.getAlbumPayFlags(this.mLiveVideo), ", isLogin=" + getHost().isLogin() });
    // Neither field holds a time, so nothing about the schedule can be decided.
    if ((startTime <= 0L) && (endTime <= 0L))
    {
      LogUtils.d("Player/data/LiveLoader", "onFullLoad: no valid start or end time, show error");
      return new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_invalid_start_and_end_time"));
    }
    if ((startTime <= 0L) && (endTime > 0L))
    {
      // Only an end time: the live counts as running until that moment.
      if (nowTime < endTime)
      {
        LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid end time only, live not finished, try start live video");
        return isVip ? createVipLiveJobs(true) : new EmptySuccessJob(this.mLiveVideo, getHistoryProxy());
      }
      LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid end time only, live has finished, show error");
      return new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_finish_error"));
    }
    if ((startTime > 0L) && (endTime <= 0L))
    {
      if (isVip)
      {
        // Strict comparison, so a now equal to startTime counts as not started for VIP users.
        boolean liveStarted = nowTime > startTime;
        LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start time only, check live vip status");
        return createVipLiveJobs(liveStarted);
      }
      // Non-VIP with only a start time: before that time it plays the trailer; at or after it, it
      // plays the live for free.
      if (nowTime < startTime)
      {
        LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start time only, not started, start trailer");
        return createTrailerJobs();
      }
      LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start time only, already started, start free live");
      return new EmptySuccessJob(this.mLiveVideo, getHistoryProxy());
    }
    // Both times are set but the window is empty or reversed, for example start 5000 and end 5000.
    if (startTime >= endTime)
    {
      LogUtils.d("Player/data/LiveLoader", "onFullLoad: invalid start or end time, show error");
      return new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_invalid_start_and_end_time"));
    }
    // From here start is before end; a now equal to start falls through to the started branch.
    if (nowTime < startTime)
    {
      if (isVip)
      {
        LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start and end time, not started, check live vip status");
        return createVipLiveJobs(false);
      }
      LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start and end time, not started, start trailer");
      return createTrailerJobs();
    }
    if (nowTime < endTime)
    {
      if (isVip)
      {
        LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start and end time, already started, check live vip status");
        return createVipLiveJobs(true);
      }
      LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start and end time, already started, start free live");
      return new EmptySuccessJob(this.mLiveVideo, getHistoryProxy());
    }
    LogUtils.d("Player/data/LiveLoader", "onFullLoad: valid start and end time, already finished, show error");
    return new EmptyFailedJob(this.mLiveVideo, getHistoryProxy(), new JobError("live_finish_error"));
  }
  
  @Override
  protected void onFullLoad2()
  {
    // The decision graph is built inside the callback, so getLiveVideoJobs reads the live video's
    // times after LiveDataCheckJob has run.
    startJob(new LiveDataCheckJob(this.mLiveVideo, new JobContext()
    {
      @Override
      public void onJobDone(BaseDetailJobWithId<IVideo> job)
      {
        LogUtils.d("Player/data/LiveLoader", new Object[] { "CheckLiveTimeJob.onJobDone iVideoJob=", job, ", liveVideo=", LiveLoader.this.mLiveVideo });
        // Any other end state links nothing, so the load stops after the data check.
        if (job.getState() == 2)
        {
          LogUtils.d("Player/data/LiveLoader", "CheckLiveTimeJob.onJobDone getLiveVideoJobs");
          job.link(LiveLoader.this.getLiveVideoJobs());
        }
      }
    }));
  }
  
  @Override
  public String getLogTag()
  {
    return "Player/data/LiveLoader";
  }
  
  // matches when the checked job reached state 2 (done)
  private static class SuccessCondition
    implements JobSwitcher.JobCondition
  {
    @Override
    public boolean matches(IVideo video, BaseJob job)
    {
      return job.getState() == 2;
    }
  }
  
  // matches when the checked job reached state 3 (failed)
  private static class FailureCondition
    implements JobSwitcher.JobCondition
  {
    @Override
    public boolean matches(IVideo video, BaseJob job)
    {
      return job.getState() == 3;
    }
  }
}
