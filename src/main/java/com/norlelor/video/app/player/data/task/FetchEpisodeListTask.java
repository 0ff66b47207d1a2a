/*
 * Loads the full episode list of one album page by page and caches it in EpisodeListCachePool.
 * getFullEpisodeList2 either returns a copy of a fresh enough cached list, or starts a handler
 * thread, sends message 100 to request a page of 60 episodes and blocks on waitLock.
 * EpisodeListCallback appends each page to episodeList, then sends 100 for the next page, 101 when
 * done or 102 on failure. On 101 or 102 the handler quits its thread and notifies the waiting
 * caller, which stores the collected list in the cache and returns a copy. One instance is shared
 * per album id.
 */
package com.norlelor.video.app.player.data.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.remoteapi.ContentApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FetchEpisodeListTask
{
  private Album album;
  private static FetchEpisodeListTask instance = null;
  private List<EPGData> episodeList = new CopyOnWriteArrayList();
  /**
   * Expected episode count; it is static and set only when a new instance is created for a
   * different album, and useCache2 compares the cached list size with it.
   */
  private static int episodeCount;
  /**
   * Reported total, capped at 10000; written by the callback and stored in the cache model.
   */
  private int totalEpisodes;
  /**
   * Position sent with each page request; reset to 0 for a fresh load and then taken from each
   * response's pos.
   */
  private int currentPos;
  private HandlerThread handlerThread;
  private Handler handler;
  private final Object listLock = new Object();
  private final Object waitLock = new Object();
  private String logTag = "Player/Lib/Data/FetchEpisodeListTask@" + Integer.toHexString(hashCode());

  private FetchEpisodeListTask(Album album) {
    LogUtils.d(this.logTag, new Object[] { "FetchEpisodeListTask albumId=", album.qpId });

    this.album = album;
  }

  /**
   * Returns null for a null album. The instance is replaced only when the album id differs, so a
   * call for the same album keeps the old instance and ignores the new episodeCount.
   */
  public static synchronized FetchEpisodeListTask getInstance(Album album, int episodeCount) {
    if (album == null) {
      LogUtils.e("Player/Lib/Data/FetchEpisodeListTask@", "getInstance album is null");
      return null;
    }
    if ((instance == null) || (instance.album == null) || (!StringUtils2.isEqual(instance.album.qpId, album.qpId))) {
      instance = new FetchEpisodeListTask(album);
      FetchEpisodeListTask.episodeCount = episodeCount;
    }
    return instance;
  }

  private class EpisodeListCallback extends HttpCallBack<EpisodeListResult>
  {
    private EpisodeListCallback()
    {
    }

    @Override
    public void onResponse(EpisodeListResult result)
    {
      if (result == null) {
        LogUtils.e(FetchEpisodeListTask.this.logTag, "result is null");
        if (FetchEpisodeListTask.this.handler != null) {
          // A null response ends the load like a failure, waking the waiting caller.
          FetchEpisodeListTask.this.handler.sendEmptyMessage(102);
        }
        return;
      }
      List<EPGData> episodeList = result.getEPGList();
      if (ListUtils2.isListEmpty(episodeList)) {
        if (FetchEpisodeListTask.this.handler != null) {
          FetchEpisodeListTask.this.handler.sendEmptyMessage(101);
        }
        LogUtils.d(FetchEpisodeListTask.this.logTag, "episode data is empty");
      } else {
        StringBuilder tvIds = new StringBuilder();
        tvIds.append(",size=" + episodeList.size() + ",tvIds:");
        for (EPGData epgData : episodeList) {
          tvIds.append(epgData.getTvQid());
          tvIds.append(",");
        }
        LogUtils.d(FetchEpisodeListTask.this.logTag, new Object[] { "FetchFullEpisodeList", tvIds.toString() });

        // Example: a reported total of 12000 is stored as 10000.
        FetchEpisodeListTask.this.totalEpisodes = Math.min(result.total, 10000);
        // Pages are appended in arrival order; the list was cleared before the first request.
        FetchEpisodeListTask.this.episodeList.addAll(episodeList);
        boolean hasMore = result.hasMore;

        FetchEpisodeListTask.this.currentPos = result.pos;
        LogUtils.d(FetchEpisodeListTask.this.logTag, new Object[] { "onSuccess() pos:", Integer.valueOf(FetchEpisodeListTask.this.currentPos), ", has:", Boolean.valueOf(hasMore) });
        if (hasMore) {
          try {
            // Pauses 50 ms on the callback's thread before queueing the next page request.
            Thread.sleep(50L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          if (FetchEpisodeListTask.this.handler != null)
            FetchEpisodeListTask.this.handler.sendEmptyMessage(100);
        }
        else {
          if (FetchEpisodeListTask.this.handler != null)
            FetchEpisodeListTask.this.handler.sendEmptyMessage(101);
        }
      }
    }

    @Override
    public void onFailure(ApiException e)
    {
      super.onFailure(e);
      LogUtils.d(FetchEpisodeListTask.this.logTag, "MyCallbackEx.onException(" + e + ")");
      if (FetchEpisodeListTask.this.handler != null)
        FetchEpisodeListTask.this.handler.sendEmptyMessage(102);
    }
  }

  /**
   * Quitting stops the looper; the field is cleared so the next load creates a new thread, since a
   * Java thread can be started only once.
   */
  private void quitHandlerThread()
  {
    if (this.handlerThread != null) {
      this.handlerThread.quit();
      this.handlerThread = null;
    }
  }

  private void startHandlerThread() {
    if (this.handlerThread == null) {
      this.handlerThread = new HandlerThread("handler-thread");
    }
    this.handlerThread.start();
  }

  /**
   * A cache younger than 10 s is always used. Otherwise it is used only when its size equals
   * episodeCount and episodeCount exceeds 500. It must also be under 1 hour old with tvCount equal
   * to tvsets, or under 5 minutes old outside window play. Example: 600 expected and 600 cached, 4
   * minutes old, not windowed: used; the same in a window with tvCount below tvsets: reloaded.
   * Ages use SystemClock.elapsedRealtime, the clock that stamps the cache model.
   */
  private boolean useCache2(EpisodeListCacheModel cacheModel, Album album, boolean isWindowPlay) {
    LogUtils.d(this.logTag, new Object[] { "useCache() cacheModel:", cacheModel });

    boolean useCache = false;

    long nowTs = SystemClock.elapsedRealtime();

    boolean completeCache = ListUtils2.listSize(cacheModel.getCacheEpisodeList()) == episodeCount;

    boolean bigCache = episodeCount > 500;

    boolean finishCache = (album.tvCount == album.tvsets) && (nowTs - cacheModel.getTime() < 3600000L);

    boolean windowCache = (!isWindowPlay) && (nowTs - cacheModel.getTime() < 300000L);

    boolean tempCache = nowTs - cacheModel.getTime() < 10000L;

    if ((tempCache) || ((completeCache) && (bigCache) && ((finishCache) || (windowCache)))) {
      useCache = true;
    }
    LogUtils.d(this.logTag, new Object[] { "useCache() count:", Integer.valueOf(episodeCount), " tvSet:", Integer.valueOf(album.tvsets), "; useCache:", Boolean.valueOf(useCache), "; tempCache:", Boolean.valueOf(tempCache), "; cacheComplete:", Boolean.valueOf(completeCache), "; longEpisode:", Boolean.valueOf(bigCache), "; finishEpisode:", Boolean.valueOf(finishCache), "; noWindowPlay:", Boolean.valueOf(windowCache) });

    return useCache;
  }

  public List<EPGData> getFullEpisodeList2(boolean isWindowPlay, final boolean isVipAuthorized) {
    LogUtils.d(this.logTag, new Object[] { "getFullEpisodeList() album is=", this.album.qpId, "; isVipAuthorized:", Boolean.valueOf(isVipAuthorized), "/", isVipAuthorized ? "1" : "2" });
    // listLock lets only one load per instance run at a time, so the shared list and position are
    // not reset in the middle of a load.
    synchronized (this.listLock) {
      EpisodeListCacheModel cacheModel = EpisodeListCachePool.getInstance().findByAlbumId(this.album.qpId);
      if ((cacheModel != null) && (useCache2(cacheModel, this.album, isWindowPlay))) {
        LogUtils.d(this.logTag, "getFullEpisodeList() go cache");
        // The cached episodes are copied into the shared list, and the caller gets its own copy
        // of it, not the cache's list.
        this.episodeList.clear();
        this.episodeList.addAll(cacheModel.getCacheEpisodeList());
        return new CopyOnWriteArrayList(this.episodeList);
      }
      this.currentPos = 0;
      this.episodeList.clear();

      startHandlerThread();
      // 100: request the next page, 101: all pages loaded, 102: request failed
      this.handler = new Handler(this.handlerThread.getLooper())
      {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          LogUtils.d(FetchEpisodeListTask.this.logTag, "handleMessage=" + msg.what);
          synchronized (FetchEpisodeListTask.this.waitLock) {
            if (msg.what == 100) {
              // Requests 60 episodes from currentPos; the VIP flag is sent as 1 when authorized
              // and 2 otherwise.
              ContentApi.requestEpisodeList(false, new EpisodeListCallback(), FetchEpisodeListTask.this.album.qpId, String.valueOf(FetchEpisodeListTask.this.currentPos), String.valueOf(60), isVipAuthorized ? "1" : "2", "0");
            }
            else if (msg.what == 101) {
              FetchEpisodeListTask.this.quitHandlerThread();
              // notify needs waitLock, which the caller releases while it waits.
              FetchEpisodeListTask.this.waitLock.notify();
            } else if (msg.what == 102) {
              FetchEpisodeListTask.this.quitHandlerThread();
              FetchEpisodeListTask.this.waitLock.notify();
            }
          }
        }
      };
      // The caller holds waitLock while queueing the first request, and the handler needs the same
      // lock to notify, so it cannot notify before the caller is waiting.
      synchronized (this.waitLock) {
        this.handler.sendEmptyMessage(100);
        try {
          LogUtils.d(this.logTag, "wait");
          this.waitLock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        LogUtils.d(this.logTag, "release wait");
        // After a failure, the pages loaded so far are still cached and returned.
        cacheModel = EpisodeListCachePool.getInstance().findByAlbumId(this.album.qpId);
        if (cacheModel == null) {
          cacheModel = new EpisodeListCacheModel();
          cacheModel.setTotal(this.totalEpisodes);
          cacheModel.setAlbumId(this.album.qpId);
          cacheModel.setTime(SystemClock.elapsedRealtime());
          // The cache gets its own copy, so later clears of episodeList do not alter it.
          cacheModel.setCacheEpisodeList(new CopyOnWriteArrayList(this.episodeList));
          EpisodeListCachePool.getInstance().add(cacheModel);
        } else {
          cacheModel.setCacheEpisodeList(new CopyOnWriteArrayList(this.episodeList));
          cacheModel.setTotal(this.totalEpisodes);
          cacheModel.setTime(SystemClock.elapsedRealtime());
        }
        LogUtils.d(this.logTag, new Object[] { "return FullEpisodeList size:", Integer.valueOf(this.episodeList.size()) });
        return new CopyOnWriteArrayList(this.episodeList);
      }
    }
  }

  /**
   * Returns the capped total of the last page load, or 0 before any load; a call served from the
   * cache leaves it unchanged.
   */
  public int getTotal() {
    return this.totalEpisodes;
  }
}
