/*
 * Builds and starts the full-load job chain for a carousel video. The chain depends on two checks:
 * whether the video already has a carousel channel, and whether the shared channel list in
 * ChannelListCacheManager needs refetching. Each of the four resulting chains ends with a job
 * reporting to the basic proxy.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.data.job.FetchAllCarouselChannelJob;
import com.norlelor.video.app.player.data.job.FetchCurrentChannelJob;
import com.norlelor.video.app.player.data.job2.AIWatchEventJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class CarouselVideoLoader extends VideoLoader
{
  private String logTag = "Player/Lib/Data/CarouselVideoLoader";

  public CarouselVideoLoader(LoaderContext paramLoaderContext, IVideo paramIVideo)
  {
    super(paramLoaderContext, paramIVideo);
  }

  private boolean shouldFetchChannels()
  {
    // True when the cache for key 0 has timed out or holds no channel tags, so an empty tag list
    // always forces a fetch.
    return (ChannelListCacheManager.getInstance().isChannelOverTime(0)) || (ListUtils2.listSize(ChannelListCacheManager.getInstance().getChannelTags()) == 0);
  }

  @Override
  public String getLogTag()
  {
    return this.logTag;
  }

  @Override
  protected void onFullLoad2()
  {
    LogUtils.d(this.logTag, "onFullLoad()");
    BaseJob localHeadJob = new AIWatchEventJob(getVideo2(), getHistoryProxy());
    BaseJob localBasicJob = new AIWatchEventJob(getVideo2(), getBasicProxy());
    // Requires the video to be a CarouselVideoInfo; any other IVideo throws ClassCastException
    // here.
    TVChannelCarousel localTVChannelCarousel = ((CarouselVideoInfo)getVideo2()).getCarouselChannel();
    LogUtils.d(this.logTag, "onFullLoad(),  sHasFetchedAllChannels = " + localTVChannelCarousel);
    if (localTVChannelCarousel == null)
    {
      LogUtils.d(this.logTag, "onFullLoad() the current carousel Channel is null!!!");
      if (shouldFetchChannels())
      {
        // No channel and a stale list: the chain is the full list fetch (no proxy), then the
        // current channel on the history proxy, then AIWatchEventJob on the basic proxy.
        localHeadJob = new FetchAllCarouselChannelJob(getVideo2(), null);
        // The cache time is stamped when the fetch is queued, not when it completes.
        ChannelListCacheManager.getInstance().updateCacheTime(0);
        FetchCurrentChannelJob localFetchCurrentChannelJob = new FetchCurrentChannelJob(getVideo2(), getHistoryProxy());
        localHeadJob.link(new BaseJob[] { localFetchCurrentChannelJob });
        localFetchCurrentChannelJob.link(new BaseJob[] { localBasicJob });
      }
      else
      {
        // No channel but a fresh list: only the current channel is resolved before the basic-proxy
        // job.
        localHeadJob = new FetchCurrentChannelJob(getVideo2(), getHistoryProxy());
        localHeadJob.link(new BaseJob[] { localBasicJob });
      }
    }
    else
    {
      if (shouldFetchChannels())
      {
        // Channel known but list stale: the basic-proxy slot becomes the list fetch, behind the
        // history-proxy AIWatchEventJob built above.
        localBasicJob = new FetchAllCarouselChannelJob(getVideo2(), getBasicProxy());
        ChannelListCacheManager.getInstance().updateCacheTime(0);
      }
      localHeadJob.link(new BaseJob[] { localBasicJob });
    }
    startJob(localHeadJob);
  }
}
