/*
 * The full load for a pushed video is one linear chain: fetch push info, check the pushing user,
 * check whether that user skips ads, then record the AI watch event. Push info reports through the
 * basic proxy and the watch event through the history proxy. The two user checks get no proxy but
 * share the host cookie and the stored player callback.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.job.CheckPushUserInfoJob;
import com.norlelor.video.app.player.data.job.CheckPushUserSkipAdJob;
import com.norlelor.video.app.player.data.job.FetchPushInfoJob;
import com.norlelor.video.app.player.data.job2.AIWatchEventJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class PushVideoLoader
  extends VideoLoader
{
  private PlayerCallback mPlayerCallback;
  
  public PushVideoLoader(LoaderContext context, IVideo video, PlayerCallback playerCallback)
  {
    super(context, video);
    this.mPlayerCallback = playerCallback;
  }
  
  @Override
  protected void onFullLoad2()
  {
    // The cookie is read once here, when the chain is built, not when the job runs.
    CheckPushUserInfoJob checkPushUserInfoJob = new CheckPushUserInfoJob(getVideo2(), null, getHost().getCookie(), this.mPlayerCallback);
    CheckPushUserSkipAdJob checkPushUserSkipAdJob = new CheckPushUserSkipAdJob(getVideo2(), null, getHost().getCookie(), this.mPlayerCallback);
    FetchPushInfoJob fetchPushInfoJob = new FetchPushInfoJob(getVideo2(), getBasicProxy());
    AIWatchEventJob aiWatchEventJob = new AIWatchEventJob(getVideo2(), getHistoryProxy());
    fetchPushInfoJob.link(new BaseJob[] { checkPushUserInfoJob });
    checkPushUserInfoJob.link(new BaseJob[] { checkPushUserSkipAdJob });
    checkPushUserSkipAdJob.link(new BaseJob[] { aiWatchEventJob });
    startJob(fetchPushInfoJob);
  }
  
  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/PushVideoLoader";
  }
}
