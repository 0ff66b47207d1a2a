/*
 * Decides whether a video needs its album info fetched asynchronously, and starts that fetch
 * through the shared FetchAlbumInfoTask; AlbumFetchCallback hands the results back on the main
 * thread. The source must be VOD, and then the album type, video kind and content type are
 * checked, with the single-pay, VIP-for-account and coupon flags deciding most branches. The last
 * answer is memoised per tv id. Cancel, stop and source-change handling all act through the
 * PingbackCacheSwitchManager singleton, whose hash code also keys the fetch listener and the load.
 * The video is held weakly, so it may be collected while the loader lives.
 */
package com.norlelor.video.app.player.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.common.PingbackCacheSwitchManager;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;

import java.lang.ref.WeakReference;

public class AlbumInfoLoader
{
  // Last checked video together with its check result
  private WeakReference<Pair<IVideo, Boolean>> checkCache;
  final String logTag = "Player/Lib/Pingback/PlayerPingbackCacheUtils@" + Integer.toHexString(hashCode());
  /**
   * Handler on the main looper; AlbumFetchCallback posts every fetch result here so that listeners
   * run on the main thread.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Video this loader was created for; onVideoSourceChanged ignores any video not equal to it.
   */
  private WeakReference<IVideo> videoRef;

  public AlbumInfoLoader(IVideo paramIVideo)
  {
    this.videoRef = new WeakReference(paramIVideo);
  }

  /**
   * Returns the fetch decision and caches it; synchronized because it reads and replaces
   * checkCache. A null video gives false without touching the cache.
   */
  private synchronized boolean checkNeedAsyncFetch(IVideo paramIVideo)
  {
    LogUtils.d(this.logTag, ">>checkNeedAsyncFetchAlbumInfo");
    if (paramIVideo == null)
      return false;
    if (this.checkCache != null)
    {
      // The pair is only weakly reachable and can be cleared at any time; in that case the
      // decision is recomputed below.
      Pair localPair = (Pair)this.checkCache.get();
      if ((localPair != null) && (StringUtils2.equals(((IVideo)localPair.first).getTvId(), paramIVideo.getTvId())))
        return ((Boolean)localPair.second).booleanValue();
    }
    Album localAlbum = paramIVideo.getAlbum();
    AlbumType localAlbumType = localAlbum.getType();
    String str = this.logTag;
    Object[] arrayOfObject = new Object[6];
    arrayOfObject[0] = "checkCommonVideoLoaderSyncFetchAlbumInfo albumtype=";
    arrayOfObject[1] = localAlbumType;
    arrayOfObject[2] = ", isSourceType=";
    arrayOfObject[3] = Boolean.valueOf(localAlbum.isSourceType());
    arrayOfObject[4] = ", ContentType=";
    arrayOfObject[5] = localAlbum.getContentType();
    LogUtils.i(str, arrayOfObject);
    // Each branch stores its answer before returning, so a repeat call for the same tv id returns
    // early above. Any album type other than ALBUM or VIDEO yields false.
    switch (localAlbumType)
    {
    default:
      this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(false)));
      return false;
    // Both sub-branches test the same three pay flags, so for ALBUM the result does not depend on
    // the kind: a coupon album gives true and a free album gives false.
    case ALBUM:
      if (paramIVideo.getKind() == VideoKind.ALBUM_SOURCE)
      {
        if ((localAlbum.isSinglePay()) || (localAlbum.isVipForAccount()) || (localAlbum.isCoupon()))
        {
          this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(true)));
          return true;
        }
        this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(false)));
        return false;
      }
      if (isSeriesNeedFetch(localAlbum))
      {
        this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(true)));
        return true;
      }
      this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(false)));
      return false;
    case VIDEO:
      LogUtils.d(this.logTag, new Object[] { "getVideo().getKind()= ", paramIVideo.getKind() });
      // An episode fetches only when its own content type is PREVUE or TRAILER and the album is
      // paid; a paid episode with any other content type falls through to false.
      if (paramIVideo.getKind() == VideoKind.VIDEO_EPISODE)
      {
        if ((paramIVideo.getContentType() == ContentType.PREVUE) || (paramIVideo.getContentType() == ContentType.TRAILER))
        {
          if (isSeriesNeedFetch(localAlbum))
          {
            this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(true)));
            return true;
          }
          this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(false)));
          return false;
        }
      }
      else if ((paramIVideo.getKind() == VideoKind.VIDEO_SOURCE) && (paramIVideo.getContentType() == ContentType.OTHER) && ((localAlbum.isSinglePay()) || (localAlbum.isVipForAccount()) || (localAlbum.isCoupon())))
      {
        // Reached only for VIDEO_SOURCE with content type OTHER and at least one pay flag set.
        this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(true)));
        return true;
      }
      this.checkCache = new WeakReference(new Pair(paramIVideo, Boolean.valueOf(false)));
      return false;
    }
  }

  /**
   * True when any of single pay, VIP-for-account or coupon is set.
   */
  private boolean isSeriesNeedFetch(Album paramAlbum)
  {
    if ((paramAlbum.isSinglePay()) || (paramAlbum.isVipForAccount()) || (paramAlbum.isCoupon()))
    {
      LogUtils.d(this.logTag, "checkSeriesOnloadNeedFetchAlbumInfo album is vip");
      return true;
    }
    return false;
  }

  private boolean isVodSource(SourceType paramSourceType)
  {
    return paramSourceType == SourceType.VOD;
  }

  /**
   * The loop body returns at once, so it runs at most once: setHtMinusOne is called only when
   * isPingbackCachedAndRemoveFetch returns true.
   */
  public void cancelPendingFetch()
  {
    while (!PingbackCacheSwitchManager.getInstance().isPingbackCachedAndRemoveFetch())
      return;
    PingbackCacheSwitchManager.getInstance().setHtMinusOne();
  }

  /**
   * The tv id given here is what the listener later receives on failure.
   */
  public void fetchAlbumInfoAsync(String paramString, FetchListener paramFetchListener)
  {
    LogUtils.d(this.logTag, ">>doAsyncFetchAlbumInfo");
    FetchAlbumInfoTask localFetchAlbumInfoTask = FetchAlbumInfoTask.getInstance();
    AlbumFetchCallback localAlbumFetchCallback = new AlbumFetchCallback(this, paramString, paramFetchListener);
    // The listener is registered before startLoad, and both use the manager singleton's hash code,
    // so every loader uses the same key on the shared task.
    localFetchAlbumInfoTask.setListener(localAlbumFetchCallback, PingbackCacheSwitchManager.getInstance().hashCode());
    localFetchAlbumInfoTask.startLoad(paramString, PingbackCacheSwitchManager.getInstance().hashCode());
  }

  public boolean isVideoPayAlbum(Album paramAlbum)
  {
    // Does not use the cache: true only for VIDEO-type albums with at least one pay flag set.
    return (paramAlbum.getType() == AlbumType.VIDEO) && ((paramAlbum.isSinglePay()) || (paramAlbum.isVipForAccount()) || (paramAlbum.isCoupon()));
  }

  public boolean needAsyncFetchAlbumInfo(IVideo paramIVideo, SourceType paramSourceType)
  {
    // The source check runs first, so for non-VOD sources the album check and its cache are never
    // touched.
    if ((isVodSource(paramSourceType)) && (checkNeedAsyncFetch(paramIVideo)))
    {
      LogUtils.d(this.logTag, "NeedAsyncFetchAlbumInfo");
      return true;
    }
    LogUtils.d(this.logTag, ">>NoneedAsyncFetchAlbumInfo");
    return false;
  }

  public void onVideoSourceChanged(IVideo paramIVideo, SourceType paramSourceType)
  {
    if ((paramIVideo == null) || (!paramIVideo.equals(this.videoRef.get())))
      return;
    // isPingbackCachedAndRemoveFetch is called first on every matching change. The fetch check
    // runs only when it returns true, and both must hold before setHtEmpty is called.
    if ((PingbackCacheSwitchManager.getInstance().isPingbackCachedAndRemoveFetch()) && (needAsyncFetchAlbumInfo(this.videoRef.get(), paramSourceType)))
    {
      PingbackCacheSwitchManager.getInstance().setHtEmpty();
      return;
    }
  }

  /**
   * stopFetch and suspendFetch make the same call.
   */
  public void stopFetch()
  {
    PingbackCacheSwitchManager.getInstance().setHtEmpty();
  }

  public void suspendFetch()
  {
    PingbackCacheSwitchManager.getInstance().setHtEmpty();
  }

  /**
   * Results arrive on the main thread; onFailed receives the tv id passed to fetchAlbumInfoAsync,
   * not an error message.
   */
  public static abstract interface FetchListener
  {
    public abstract void onFailed(String paramString);

    public abstract void onSuccess(Album paramAlbum);
  }
}
