/*
 * Push video loading with an empty preload: all work happens in the full load, which fetches push
 * info and reports it through the basic proxy.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.job.FetchPushInfoJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class PushTwoPhaseLoader
  extends VideoLoader
{
  public PushTwoPhaseLoader(LoaderContext context, IVideo video)
  {
    super(context, video);
  }
  
  @Override
  protected void onFullLoad2()
  {
    LogUtils.d("Player/Lib/Data/PushTwoPhaseLoader", "onFullLoad: network available=");
    startJob(new FetchPushInfoJob(getVideo2(), getBasicProxy()));
  }
  
  /**
   * Overrides the base no-op explicitly; preLoad2 still sets its flag before calling it.
   */
  @Override
  protected void onPreLoad() {}
  
  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/PushTwoPhaseLoader";
  }
}
