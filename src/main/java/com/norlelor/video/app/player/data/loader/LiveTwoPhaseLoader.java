/*
 * Loads a live item in two phases. Preload fetches album info first for trailers, then records the
 * AI watch event, while the full load runs only the AI watch event. Only the album-info job gets a
 * proxy, the basic one.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job2.AIWatchEventJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class LiveTwoPhaseLoader
  extends VideoLoader
{
  public LiveTwoPhaseLoader(LoaderContext context, IVideo video)
  {
    super(context, video);
  }
  
  @Override
  protected void onFullLoad2()
  {
    LogUtils.d("Player/Lib/Data/LiveTwoPhaseLoader", "onFullLoad");
    startJob(new AIWatchEventJob(getVideo2(), null));
  }
  
  @Override
  protected void onPreLoad()
  {
    BaseJob job;
    // Trailers need album info before the watch event; other live items go straight to it.
    if (getVideo2().isLiveTrailer())
    {
      job = new FetchAlbumInfoJob(getVideo2(), getBasicProxy());
      job.link(new BaseJob[] { new AIWatchEventJob(getVideo2(), null) });
    }
    else
    {
      job = new AIWatchEventJob(getVideo2(), null);
    }
    startJob(job);
  }
  
  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/LiveTwoPhaseLoader";
  }
}
