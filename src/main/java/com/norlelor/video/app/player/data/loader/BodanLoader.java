/*
 * Loader variant whose full load runs one CheckTvIdJob for the video, with results going to the
 * history proxy; everything else comes from VideoLoader.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.job.CheckTvIdJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class BodanLoader extends VideoLoader
{
  public BodanLoader(LoaderContext paramLoaderContext, IVideo paramIVideo)
  {
    super(paramLoaderContext, paramIVideo);
  }

  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/BodanLoader";
  }

  @Override
  protected void onFullLoad2()
  {
    LogUtils.d("Player/Lib/Data/BodanLoader", "onFullLoad()" + this);
    startJob(new CheckTvIdJob(getVideo2(), getHistoryProxy()));
  }
}
