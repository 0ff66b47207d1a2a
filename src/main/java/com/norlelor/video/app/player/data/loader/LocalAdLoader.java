/*
 * The full load for a local ad runs one AIWatchEventJob handed the history proxy, so a state 2 or
 * 3 result goes to the history listener; preload does nothing.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.job2.AIWatchEventJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class LocalAdLoader
  extends VideoLoader
{
  public LocalAdLoader(LoaderContext context, IVideo video)
  {
    super(context, video);
  }
  
  @Override
  protected void onFullLoad2()
  {
    LogUtils.d("Player/Lib/Data/LocalAdLoader", "onFullLoad" + this);
    startJob(new AIWatchEventJob(getVideo2(), getHistoryProxy()));
  }
  
  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/LocalAdLoader";
  }
}
