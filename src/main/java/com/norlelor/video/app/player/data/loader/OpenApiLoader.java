/*
 * Loads a video opened through the open API as a three-step chain: a tvId check, then album info
 * reported through the basic proxy, then play history through the history proxy using the
 * DataConfig.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.DataConfig;
import com.norlelor.video.app.player.data.job.CheckTvIdJob;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job.FetchHistoryJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;


public class OpenApiLoader
  extends VideoLoader
{
  private DataConfig mDataConfig;
  
  public OpenApiLoader(LoaderContext context, IVideo video, DataConfig dataConfig)
  {
    super(context, video);
    this.mDataConfig = dataConfig;
  }
  
  @Override
  protected void onFullLoad2()
  {
    LogUtils.d("Player/Lib/Data/OpenAPILoader", "onRun() video.tvId=" + getVideo2().getTvId() + "video.albumId" + getVideo2().getAlbumId());
    BaseJob fetchAlbumInfoJob = new FetchAlbumInfoJob(getVideo2(), getBasicProxy());
    fetchAlbumInfoJob.link(new BaseJob[] { new FetchHistoryJob(getVideo2(), getHistoryProxy(), this.mDataConfig) });
    // This proxy reports only failure, as type 2, which the handler sends to the history listener;
    // a passing check reports nothing.
    CheckTvIdJob checkTvIdJob = new CheckTvIdJob(getVideo2(), getExceptionListener2(2));
    // Linked last but started first, so album info and history run only after the tvId check.
    checkTvIdJob.link(fetchAlbumInfoJob);
    startJob(checkTvIdJob);
  }
  
  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/OpenAPILoader";
  }
}
