/*
 * Static helpers that the player controller uses to reason about episodes and carousel state. They
 * find a video in a list or the video before it, build the title and album id shown while loading,
 * and decide whether playback data is incomplete or the carousel UI needs a refresh. Each method
 * reads only its arguments and shared cache singletons, and none depends on another having been
 * called first.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.common.LoadingInfo;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.provider.carousel.ChannelDetailCacheManager;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.List;

public class EpisodeUtils
{
  /**
   * Returns true only when current is a TV series and next matches an item of list by equalVideo;
   * next itself need not be a series, and list must be non-null.
   */
  public static boolean findNextInCurrentEpisode(IVideo current, IVideo next, List<IVideo> list)
  {
    LogUtils.d("Player/App/ControllerUtils", new Object[] { "findNextInCurrentEpisode: current.isTvSeries=", current != null ? Boolean.valueOf(current.isTvSeries()) : "NULL", ", current tvQid=", current != null ? current.getTvId() : "NULL" });
    if ((current != null) && (next != null) && (current.isTvSeries()) && (!list.isEmpty()))
    {
      for (IVideo item : list)
      {
        LogUtils.d("Player/App/ControllerUtils", new Object[] { "findNextInCurrentEpisode: videoId=", item.getTvId() });
        if (item.equalVideo(next))
          return true;
      }
    }
    return false;
  }

  public static IVideo findPreVideoInList(IVideo video, List<IVideo> list)
  {
    if (video != null)
    {
      if (!ListUtils2.isListEmpty(list))
      {
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
          // A match at index 0 has no predecessor, so the scan goes on; with [A, B, C] and C the
          // result is B, and with A it is null unless A appears again later in the list.
          if (list.get(i).equalVideo(video))
          {
            LogUtils.d("Player/App/ControllerUtils", new Object[] { "findPreInList:", Integer.valueOf(i) });
            if (i > 0)
              return list.get(i - 1);
          }
        }
      }
      else
      {
        LogUtils.d("Player/App/ControllerUtils", "findPreInLis list is empty:");
      }
    }
    return null;
  }

  public static LoadingInfo createLoadingInfo(IVideo video, IVideoProvider provider)
  {
    LoadingInfo loadingInfo = new LoadingInfo();
    String tvName = null;
    String albumName;
    if (video != null)
    {
      // Carousel videos are cast to CarouselVideoInfo; setting video to null makes the title fall
      // back to the channel name and leaves the album id null.
      if (provider.getSourceType() == SourceType.CAROUSEL)
      {
        // carousel shows the channel name instead of video info
        TVChannelCarousel carouselChannel = ((CarouselVideoInfo)video).getCarouselChannel();
        albumName = carouselChannel != null ? carouselChannel.name : null;
        video = null;
      }
      else
      {
        if (SourceTypeUtils.isLive(provider.getSourceType()))
        {
          // For live sources the provider's current video replaces the given one; if there is
          // none, an empty LoadingInfo with no title or album id is returned.
          video = ((CurrentVideoProvider)provider).getCurrentVideo();
          if (video == null)
            return loadingInfo;
        }
        albumName = null;
      }
    }
    else
    {
      video = null;
      albumName = null;
    }
    String albumId;
    if (video != null)
    {
      albumName = video.getAlbumName();
      tvName = video.getTvName();
      albumId = video.getAlbumId();
    }
    else
    {
      albumId = null;
    }
    // A non-empty tvName wins; with tvName empty and albumName set, the album name becomes the
    // title.
    loadingInfo.setTitle(!StringUtils2.isEmpty(tvName) ? tvName : albumName);
    loadingInfo.setAlbumId(albumId);
    return loadingInfo;
  }

  public static boolean isLiveEpisode(IVideo video)
  {
    return video != null && video.isLive();
  }

  public static boolean isPlaybackInfoNotEnough2(IVideo video)
  {
    LogUtils.d("Player/App/ControllerUtils", new Object[] { "isPlaybackInfoNotEnough(", video, ")" });
    boolean notEnough;
    // Series need an album id and other videos need a tv id; video must be non-null because it is
    // used without a check.
    if (((video.isTvSeries()) && (StringUtils2.isEmpty(video.getAlbumId()))) || ((!video.isTvSeries()) && (StringUtils2.isEmpty(video.getTvId()))))
      notEnough = true;
    else
      notEnough = false;
    LogUtils.d("Player/App/ControllerUtils", new Object[] { "isPlaybackInfoNotEnough() return ", Boolean.valueOf(notEnough) });
    return notEnough;
  }

  public static boolean needRefreshCarouselUI2(OverlayContext overlayContext)
  {
    LogUtils.d("Player/App/ControllerUtils", new Object[] { "needRefreshCarouselUI(", overlayContext, ")" });
    // A stale channel list or a non-empty detail cache always asks for a refresh, whatever the
    // player state.
    boolean channelOverTime = ChannelListCacheManager.getInstance().isChannelOverTime(1);
    boolean cacheEmpty = ChannelDetailCacheManager.getInstance().isCacheEmpty();
    // with fresh data and an empty detail cache, refresh only while playing
    return (!channelOverTime) && (cacheEmpty) ? (!overlayContext.isReleased()) && (overlayContext.getPlayerManager().isPlaying()) : true;
  }
}
