/*
 * Keeps the player SDK's video preload queue in step with the albums a screen wants preloaded,
 * mirroring what was queued in the preloadVideos list. setPreloadVideos hands the work to a
 * background job, where applyPreloadVideos compares the new set with the mirrored one by tvId. It
 * deletes videos no longer wanted and pushes only the new ones, while clearAllVideos deletes
 * everything queued. Both background jobs lock on the preloadVideos list, so their updates to it
 * and to the SDK queue don't interleave.
 */
package com.norlelor.video.app.player.preload;

import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.PreloadVideoInfo;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IVideoPreloadManager;

import java.util.ArrayList;
import java.util.List;

public class PlayerEventDispatcher
  implements IVideoPreloadManager
{
  private static PlayerEventDispatcher instance;
  private final List<PreloadVideoInfo> preloadVideos = new ArrayList<>();

  /**
   * Every entry takes the current bit-stream level and the same video type passed for the whole
   * batch.
   */
  private PreloadVideoInfo buildPreloadInfo(Album paramAlbum, int paramInt)
  {
    PreloadVideoInfo localPreloadVideoInfo = new PreloadVideoInfo();
    localPreloadVideoInfo.setTvId(paramAlbum.tvQid);
    localPreloadVideoInfo.setVip(paramAlbum.isVipVideo());
    localPreloadVideoInfo.setBitStreamLevel(PlayerSettingConfig.getBitStreamLevel());
    localPreloadVideoInfo.setVideoType(paramInt);
    return localPreloadVideoInfo;
  }

  /**
   * Matches by tvId only, so differences in VIP flag, level or type don't count.
   */
  private boolean containsVideo(List<PreloadVideoInfo> paramList, PreloadVideoInfo paramPreloadVideoInfo)
  {
    for (PreloadVideoInfo localPreloadVideoInfo : paramList)
    {
      if (StringUtils2.isEqual(localPreloadVideoInfo.getTvId(), paramPreloadVideoInfo.getTvId()))
        return true;
    }
    return false;
  }

  public static PlayerEventDispatcher getInstance()
  {
    if (instance == null)
      instance = new PlayerEventDispatcher();
    return instance;
  }

  // Keeps at most 5 videos of the list plus the extra album, reusing the ones already queued.
  private void applyPreloadVideos(List<Album> paramList, Album paramAlbum, int paramInt)
  {
    List<PreloadVideoInfo> newVideos = new ArrayList<>();
    int count = 0;
    for (Album localAlbum : paramList)
    {
      newVideos.add(buildPreloadInfo(localAlbum, paramInt));
      // With 8 albums only the first 5 are taken, and the extra album makes at most 6.
      if (++count >= 5)
        break;
    }
    if (paramAlbum != null)
      newVideos.add(buildPreloadInfo(paramAlbum, paramInt));
    LogUtils.d("VideoPreloadManager", new Object[] { "setPreLoadVideos real size=", Integer.valueOf(newVideos.size()), ", old size=", Integer.valueOf(this.preloadVideos.size()) });
    IVideoPreloader localIVideoPreloader = PlayerSdk.getInstance().getVideoPreloader();
    // Without an SDK preloader nothing changes, including the mirrored list.
    if (localIVideoPreloader == null)
    {
      LogUtils.e("VideoPreloadManager", "startLoadVideos getVideoPreloader failed!");
      return;
    }
    if (this.preloadVideos.size() > 0)
    {
      List<PreloadVideoInfo> keptVideos = new ArrayList<>();
      for (PreloadVideoInfo localPreloadVideoInfo : this.preloadVideos)
      {
        // For example, queued [A,B,C] and new [B,D,E] delete A and C and keep B.
        if (containsVideo(newVideos, localPreloadVideoInfo))
        {
          keptVideos.add(localPreloadVideoInfo);
          continue;
        }
        LogUtils.d("VideoPreloadManager", new Object[] { "deletePreloadVideo ", localPreloadVideoInfo.getTvId() });
        localIVideoPreloader.deletePreloadVideo(localPreloadVideoInfo);
      }
      // Continuing the example, D and E are pushed to the back. A new first entry, such as D in
      // [D,B], goes to the front so it loads first.
      for (int i = 0; i < newVideos.size(); i++)
      {
        PreloadVideoInfo localPreloadVideoInfo = newVideos.get(i);
        if (!containsVideo(keptVideos, localPreloadVideoInfo))
        {
          if (i == 0)
          {
            LogUtils.d("VideoPreloadManager", new Object[] { "pushPreloadVideoFront[", Integer.valueOf(i), "] ", localPreloadVideoInfo.getTvId() });
            localIVideoPreloader.pushPreloadVideoFront(localPreloadVideoInfo);
          }
          else
          {
            LogUtils.d("VideoPreloadManager", new Object[] { "pushPreloadVideoBack[", Integer.valueOf(i), "] ", localPreloadVideoInfo.getTvId() });
            localIVideoPreloader.pushPreloadVideoBack(localPreloadVideoInfo);
          }
        }
      }
      this.preloadVideos.clear();
      // The mirror now holds the freshly built entries, kept ones included, in the new order.
      this.preloadVideos.addAll(newVideos);
    }
    else
    {
      // On a first call nothing is queued yet, so every entry is pushed to the back in list order.
      this.preloadVideos.addAll(newVideos);
      for (PreloadVideoInfo localPreloadVideoInfo : newVideos)
      {
        LogUtils.d("VideoPreloadManager", new Object[] { "startLoadVideos pushPreloadVideoBack ", localPreloadVideoInfo.getTvId() });
        localIVideoPreloader.pushPreloadVideoBack(localPreloadVideoInfo);
      }
    }
  }

  @Override
  public void setPreloadVideos(final List<Album> paramList, final Album paramAlbum, final int paramInt)
  {
    // Null or empty lists are ignored, leaving the current queue untouched even when an extra
    // album was given.
    if ((paramList == null) || (paramList.size() == 0))
    {
      LogUtils.w("VideoPreloadManager", "setPreLoadVideos empty videos");
      return;
    }
    JM.postAsync(new Runnable()
    {
      @Override
      public void run()
      {
        LogUtils.d("VideoPreloadManager", new Object[] { "setPreLoadVideos thread run videos size=", Integer.valueOf(paramList.size()) });
        synchronized (PlayerEventDispatcher.this.preloadVideos)
        {
          PlayerEventDispatcher.this.applyPreloadVideos(paramList, paramAlbum, paramInt);
        }
        LogUtils.d("VideoPreloadManager", "setPreLoadVideos thread finished");
      }
    });
  }

  public void clearAllVideos()
  {
    // The preloader is fetched on the calling thread and captured for the job. The method returns
    // before the background deletion has run.
    final IVideoPreloader localIVideoPreloader = PlayerSdk.getInstance().getVideoPreloader();
    if (localIVideoPreloader == null)
    {
      LogUtils.e("VideoPreloadManager", "startLoadVideos getVideoPreloader failed!");
      return;
    }
    LogUtils.d("VideoPreloadManager", "clearAllVideos>>");
    JM.postAsync(new Runnable()
    {
      @Override
      public void run()
      {
        synchronized (PlayerEventDispatcher.this.preloadVideos)
        {
          for (PreloadVideoInfo localPreloadVideoInfo : PlayerEventDispatcher.this.preloadVideos)
          {
            LogUtils.d("VideoPreloadManager", new Object[] { "deletePreloadVideo ", localPreloadVideoInfo.getTvId() });
            localIVideoPreloader.deletePreloadVideo(localPreloadVideoInfo);
          }
          PlayerEventDispatcher.this.preloadVideos.clear();
        }
      }
    });
    LogUtils.d("VideoPreloadManager", "clearAllVideos<<");
  }
}
