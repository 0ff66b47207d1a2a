/*
 * Starts and tracks a single media preload for an album, handing back a preloader the caller can
 * attach a surface to. preload first releases any old player and stops the previous preload, so at
 * most one preloader is held in the field at a time. It then picks a video id and start position
 * from watch history, falling back to the album itself. stopPreload is the matching teardown and
 * also clears the field.
 */
package com.norlelor.video.app.player.preload;

import android.view.SurfaceHolder;

import com.norlelor.sdk.player.IMediaPreloader;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.generator.ReleasablePlayerManager;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMediaPreloadManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

public class EventBusHelper
  implements IMediaPreloadManager
{
  private static EventBusHelper instance;
  private IMediaPreloader preloader;

  public static synchronized IMediaPreloadManager getInstance()
  {
    if (instance == null)
      instance = new EventBusHelper();
    return instance;
  }

  @Override
  public void stopPreload()
  {
    if (this.preloader != null)
      this.preloader.stop();
    this.preloader = null;
  }

  @Override
  public IMediaPreloader preload(Album paramAlbum)
  {
    ReleasablePlayerManager.getInstance().releaseOldPlayer();
    stopPreload();
    // paramAlbum must be non-null, because its qpId keys the watch-history lookup.
    HistoryInfo localHistoryInfo = GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(paramAlbum.qpId);

    int i = 0;
    String str;
    if (localHistoryInfo != null)
    {
      i = localHistoryInfo.getPlayTime();
      str = localHistoryInfo.getTvId();
    }
    else
    {
      // "0" marks "no history episode", so the check below falls back to the album's own tvQid.
      str = "0";
    }
    if ((StringUtils.isEmpty(str)) || ("0".equals(str)))
    {
      str = paramAlbum.tvQid;
    }
    LogUtils.d("Player/MediaPreloadManager", "preloadPlayer: HistoryInfo: tvId=" + str + ", playtime=" + i);
    // With no id at all, a no-op preloader is returned instead of null, and the field stays null
    // after the stopPreload above.
    if (StringUtils.isEmpty(str))
      return new EmptyMediaPreloader();
    Parameter localParameter = InteractCapability.createParameter(paramAlbum);
    InteractCapability.updateUserAccountStatus();
    boolean skip = PlayerSettingConfig.getSkipVideoHeaderAndTail();
    int startAt;
    // A saved play time above 1 is multiplied by 1000, so 45 becomes 45000. Otherwise the start is
    // 0, or -1 when skipping header and tail is enabled.
    if (1 < i)
      startAt = 1000 * i;
    else
      startAt = skip ? -1 : 0;
    this.preloader = PlayerSdkManager.getInstance().createMediaPreloader(str, startAt, localParameter, skip);
    this.preloader.start();
    return this.preloader;
  }

  /**
   * Does nothing for every call; it is returned when there is no video id to preload.
   */
  private static class EmptyMediaPreloader
    implements IMediaPreloader
  {
    @Override
    public void setSurfaceHolder(SurfaceHolder arg1)
    {
    }

    @Override
    public void start()
    {
    }

    @Override
    public void stop()
    {
    }
  }
}
