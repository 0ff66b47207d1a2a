/*
 * Chooses a full-load job chain for an ordinary album or video from its AlbumType, VideoKind and
 * pay flags. onFullLoad2 routes to one of three private loaders. Each first merges any stored play
 * history for the same episode, then starts a chain headed by CheckTvIdJob, and they differ in
 * what follows and which proxy gets results. When the PingbackCacheSwitchManager switch is on, the
 * two paid-capable paths shrink to the check plus an AIWatchEventJob on the history proxy.
 */
package com.norlelor.video.app.player.data.loader;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.common.PingbackCacheSwitchManager;
import com.norlelor.video.app.player.data.DataConfig;
import com.norlelor.video.app.player.data.job.CheckTvIdJob;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job2.AIWatchEventJob;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;

public class CommonVideoLoader extends VideoLoader
{
  private DataConfig dataConfig;

  public CommonVideoLoader(LoaderContext paramLoaderContext, IVideo paramIVideo, DataConfig paramDataConfig)
  {
    super(paramLoaderContext, paramIVideo);
    this.dataConfig = paramDataConfig;
  }

  private void loadSeriesForAlbum()
  {
    LogUtils.d("Player/Lib/Data/CommonVideoLoader", "seriesOnloadForAlbum onFullLoad");
    // History is applied only when the stored album's tvQid equals the video's tvId, so history
    // for another episode of the same album is ignored.
    Album historyAlbum = this.dataConfig.getAlbumHistory(getVideo2().getAlbumId());
    if (historyAlbum != null)
    {
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", new Object[] { "FetchRunnable.run() tvId=", getVideo2().getTvId(), " histroy tvid = ", historyAlbum.tvQid });
      if (StringUtils2.isEqual(getVideo2().getTvId(), historyAlbum.tvQid))
        getVideo2().updatePlayHistory(historyAlbum);
    }
    // Read before the switch check but dereferenced only on the path where the switch is off.
    Album album = getVideo2().getAlbum();
    if (PingbackCacheSwitchManager.getInstance().isPingbackCachedAndRemoveFetch())
    {
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", "isPingbackCachedAndRemoveFetch = true");
      // Here CheckTvIdJob reports to getExceptionListener2(2) instead of a data proxy, unlike in
      // loadNormal.
      CheckTvIdJob checkJob = new CheckTvIdJob(getVideo2(), getExceptionListener2(2));
      checkJob.link(new AIWatchEventJob(getVideo2(), getHistoryProxy()));
      startJob(checkJob);
      return;
    }
    LogUtils.d("Player/Lib/Data/CommonVideoLoader", "isPingbackCachedAndRemoveFetch = false");
    CheckTvIdJob checkJob = new CheckTvIdJob(getVideo2(), getExceptionListener2(2));
    // Albums with none of single pay, VIP or coupon go straight to AIWatchEventJob; any one of
    // those flags puts FetchAlbumInfoJob there instead, both on the history proxy.
    if ((!album.isSinglePay()) && (!album.isVipForAccount()) && (!album.isCoupon()))
      checkJob.link(new AIWatchEventJob(getVideo2(), getHistoryProxy()));
    else
      checkJob.link(new FetchAlbumInfoJob(getVideo2(), getHistoryProxy()));
    startJob(checkJob);
  }

  private void loadVipAlbumSource()
  {
    LogUtils.d("Player/Lib/Data/CommonVideoLoader", "sourceOnloadForVipAlbum onFullLoad");
    Album historyAlbum = this.dataConfig.getAlbumHistory(getVideo2().getAlbumId());
    if (historyAlbum != null)
    {
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", new Object[] { "FetchRunnable.run() tvId=", getVideo2().getTvId(), " histroy tvid = ", historyAlbum.tvQid });
      if (StringUtils2.isEqual(getVideo2().getTvId(), historyAlbum.tvQid))
        getVideo2().updatePlayHistory(historyAlbum);
    }
    if (PingbackCacheSwitchManager.getInstance().isPingbackCachedAndRemoveFetch())
    {
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", "isPingbackCachedAndRemoveFetch = true");
      CheckTvIdJob checkJob = new CheckTvIdJob(getVideo2(), getExceptionListener2(2));
      checkJob.link(new AIWatchEventJob(getVideo2(), getHistoryProxy()));
      startJob(checkJob);
    }
    else
    {
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", "isPingbackCachedAndRemoveFetch = false");
      // Switch off: the chain is check, then album info on the basic proxy, then AIWatchEventJob
      // on the history proxy.
      FetchAlbumInfoJob localFetchAlbumInfoJob = new FetchAlbumInfoJob(getVideo2(), getBasicProxy());
      CheckTvIdJob checkJob = new CheckTvIdJob(getVideo2(), getExceptionListener2(2));
      localFetchAlbumInfoJob.link(new AIWatchEventJob(getVideo2(), getHistoryProxy()));
      checkJob.link(localFetchAlbumInfoJob);
      startJob(checkJob);
    }
  }

  @Override
  public String getLogTag()
  {
    return "Player/Lib/Data/CommonVideoLoader";
  }

  private void loadNormal()
  {
    LogUtils.d("Player/Lib/Data/CommonVideoLoader", "normalLoad onFullLoad");
    Album localAlbum = this.dataConfig.getAlbumHistory(getVideo2().getAlbumId());
    if (localAlbum != null)
    {
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", new Object[] { "FetchRunnable.run() tvId=", getVideo2().getTvId(), " histroy tvid = ", localAlbum.tvQid });
      if (StringUtils2.isEqual(getVideo2().getTvId(), localAlbum.tvQid))
        getVideo2().updatePlayHistory(localAlbum);
    }
    // Only the tvId check runs, reporting through the history proxy.
    startJob(new CheckTvIdJob(getVideo2(), getHistoryProxy()));
  }

  @Override
  protected void onFullLoad2()
  {
    IVideo localIVideo = getVideo2();
    // The album must be non-null here, since its type and flags decide the path.
    Album localAlbum = localIVideo.getAlbum();
    AlbumType localAlbumType = localAlbum.getType();
    LogUtils.d("Player/Lib/Data/CommonVideoLoader", "onFullLoad albumtype=" + localAlbumType + ", isSourceType=" + localAlbum.isSourceType() + ", ContentType=" + localAlbum.getContentType());
    switch (localAlbumType)
    {
    case ALBUM:
      // Example: type ALBUM, kind ALBUM_SOURCE and isCoupon true go to loadVipAlbumSource; the
      // same with no pay flags go to loadNormal; any other kind under ALBUM goes to
      // loadSeriesForAlbum.
      if (localIVideo.getKind() == VideoKind.ALBUM_SOURCE)
      {
        if ((localAlbum.isSinglePay()) || (localAlbum.isVipForAccount()) || (localAlbum.isCoupon()))
          loadVipAlbumSource();
        else
          loadNormal();
      }
      else
        loadSeriesForAlbum();
      break;
    case VIDEO:
      LogUtils.d("Player/Lib/Data/CommonVideoLoader", new Object[] { "getVideo().getKind()= ", localIVideo.getKind() });
      if (localIVideo.getKind() == VideoKind.VIDEO_EPISODE)
      {
        // Prevue or trailer series episodes take the series path; other episodes load normally.
        if ((DataUtils.isPrevueSeries(localAlbum)) || (DataUtils.isTrailerSeries(localAlbum)))
          loadSeriesForAlbum();
        else
          loadNormal();
      }
      else if ((localIVideo.getKind() == VideoKind.VIDEO_SOURCE) && (DataUtils.isDetailPageSourceBusiness(localAlbum)))
      {
        // Reached only by source videos whose album is a detail-page source business; the pay
        // flags then choose as for ALBUM_SOURCE.
        if ((localAlbum.isSinglePay()) || (localAlbum.isVipForAccount()) || (localAlbum.isCoupon()))
          loadVipAlbumSource();
        else
          loadNormal();
      }
      else
      {
        loadNormal();
      }
      break;
    // Every album type other than ALBUM and VIDEO loads normally.
    default:
      loadNormal();
      break;
    }
  }
}
