/*
 * Loads and caches the episode list of one album in pages of 60, split into a first list and a
 * later list. The first list reaches at least one episode past the one being played, and the later
 * list holds the remaining pages. getCurrentList2 fills the first list, and getLastedList2
 * continues from the offset left in pos, so the later list is only filled once a first load has
 * finished. Both run under one lock, share pos, hasMore and lastUpdateTime, and treat the cache as
 * stale after 30 minutes. Their request loops read the callback's fields right after each request
 * call returns, so they depend on the callback having run by then.
 */
package com.norlelor.video.app.player.data.task;

import android.os.SystemClock;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.tracking.ChannelCacheItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.remoteapi.ContentApi;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FetchPlaylistBySourceTask
{
  /**
   * Holds one instance at a time; asking for a different album id replaces it, and its cached
   * lists go with it.
   */
  private static FetchPlaylistBySourceTask sInstance;
  private String albumId;
  private final List<EPGData> firstList = new CopyOnWriteArrayList<>();
  private final AtomicBoolean firstReady = new AtomicBoolean(false);
  /**
   * Set by hasNextAfter when the current episode is the last entry checked, so the first-page loop
   * loads exactly one more page and then clears it.
   */
  private boolean fetchMoreOne = false;
  private final List<EPGData> lastedList = new CopyOnWriteArrayList<>();
  private final AtomicBoolean lastedReady = new AtomicBoolean(false);
  /**
   * Time of the last completed load, shared by both lists; a finished later-list load also
   * restarts the expiry of the first list.
   */
  private long lastUpdateTime = SystemClock.elapsedRealtime();
  private final Object lock = new Object();
  /**
   * Whether the last loaded page reported more episodes; getLastedList2 fetches nothing while it
   * is false.
   */
  private boolean hasMore;
  /**
   * Offset of the next page to request, taken from each response; the later-list load starts where
   * the first load stopped.
   */
  private int pos;
  private String sourceCode;
  private final String tag = "Player/Lib/Data/FetchPlaylistBySourceTask@" + Integer.toHexString(hashCode());
  private int total;

  private FetchPlaylistBySourceTask(String paramString)
  {
    this.albumId = paramString;
  }

  /**
   * Returns the held instance when the album id matches, otherwise a fresh, empty one; the method
   * is synchronized on the class, so the check and the replacement happen together.
   */
  public static synchronized FetchPlaylistBySourceTask getInstance(String paramString)
  {
    if ((sInstance == null) || (!StringUtils2.equals(sInstance.albumId, paramString))) {
      sInstance = new FetchPlaylistBySourceTask(paramString);
    }
    return sInstance;
  }

  /**
   * Returns true only when an episode whose tvQid, as a string, equals the given id is followed by
   * another entry. For qids 11, 12, 13: id 12 gives true, id 99 gives false, and id 13 gives false
   * and also sets fetchMoreOne. An empty list gives false.
   */
  private boolean hasNextAfter(String paramString, List<EPGData> paramList)
  {
    if (ListUtils2.isListEmpty(paramList)) {
      return false;
    }
    Iterator<EPGData> localIterator = paramList.iterator();
    boolean found = false;
    while (localIterator.hasNext())
    {
      if (StringUtils2.equals(paramString, String.valueOf(localIterator.next().getTvQid())))
      {
        found = true;
        break;
      }
    }
    if (!found) {
      return false;
    }
    if (!localIterator.hasNext())
    {
      // the episode is the last one loaded, so one more page is needed
      this.fetchMoreOne = true;
      return false;
    }
    return true;
  }

  /**
   * Returns the shared first list itself, not a copy, so a later reload that clears it is visible
   * through the returned reference.
   */
  public List<EPGData> getCurrentList2(String sourceCode, String tvId, boolean isVipAuthorized)
  {
    LogUtils.d(this.tag, new Object[] { "getCurrentList() tvId:", tvId, "; sourceCode:", sourceCode, "; isVipAuthorized:", Boolean.valueOf(isVipAuthorized), "/", isVipAuthorized ? "1" : "2" });
    synchronized (this.lock)
    {
      // cached list expires after 30 minutes
      if ((!this.firstReady.get()) || (SystemClock.elapsedRealtime() >= this.lastUpdateTime + 1800000L) || (!hasNextAfter(tvId, this.firstList)))
      {
        // Resets both lists, pos and fetchMoreOne, which hasNextAfter in the condition above may
        // have just set; the later list is dropped too because it continued from the old pos.
        this.firstReady.set(false);
        this.lastedReady.set(false);
        this.firstList.clear();
        this.lastedList.clear();
        this.fetchMoreOne = false;
        this.sourceCode = sourceCode;
        this.pos = 0;
        LogUtils.d(this.tag, new Object[] { "getCurrentList mAlbumId=", this.albumId, ", mSourceCode=", sourceCode, ", tvId=", tvId });
        // The VIP flag becomes the status value "1" or "2" sent with every page request.
        String str = isVipAuthorized ? "1" : "2";
        int i = 0;
        // Requests pages of 60 starting at pos; FirstPageCallback moves pos on and sets needRetry
        // while the episode after tvId is still missing. A failed, null or empty page leaves
        // needRetry false, which ends the loop and marks what was gathered so far as ready.
        while (true)
        {
          FirstPageCallback localFirstPageCallback = new FirstPageCallback(tvId);
          ContentApi.requestEpisodeList(false, localFirstPageCallback, this.albumId, String.valueOf(this.pos), String.valueOf(60), str, "1");
          if (!localFirstPageCallback.needRetry) {
            break;
          }
          // After four pages in a row need another request, i has counted 0 to 3, so the loop
          // pauses 50 ms before the fifth request and starts counting again.
          if (i > 2)
          {
            try
            {
              Thread.sleep(50L);
            }
            catch (InterruptedException localInterruptedException)
            {
              localInterruptedException.printStackTrace();
              Thread.currentThread().interrupt();
              return this.firstList;
            }
            i = 0;
            continue;
          }
          i += 1;
        }
        LogUtils.d(this.tag, "getCurrentList done");
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        this.firstReady.set(true);
      }
      else
      {
        LogUtils.d(this.tag, "getCurrentList return first list");
      }
    }
    return this.firstList;
  }

  /**
   * Returns the pages after the first list; because readiness is checked before taking the lock,
   * an empty list comes back while no first load has completed or while one is still running.
   */
  public List<EPGData> getLastedList2(boolean paramBoolean)
  {
    LogUtils.d(this.tag, new Object[] { "getLastedList() isVipAuthorized:", Boolean.valueOf(paramBoolean), "/", paramBoolean ? "1" : "2" });
    if (!this.firstReady.get())
    {
      this.lastedList.clear();
      LogUtils.e(this.tag, "getLastedList failed, for first is not ready");
      return this.lastedList;
    }
    synchronized (this.lock)
    {
      // Nothing is fetched once the first load, or a finished later load, reported no more pages;
      // the list is returned as it stands.
      if (this.hasMore)
      {
        if ((!this.lastedReady.get()) || (SystemClock.elapsedRealtime() >= this.lastUpdateTime + 1800000L))
        {
          this.lastedList.clear();
          this.lastedReady.set(false);
          String str = paramBoolean ? "1" : "2";
          int i = 0;
          // Remembered so that a failed or interrupted load can rewind pos, and the next call
          // retries from the same offset.
          int startPos = this.pos;
          while (true)
          {
            LogUtils.d(this.tag, new Object[] { "getLastedList status:", str, ", mPos:", Integer.valueOf(this.pos) });
            SecondPageCallback localSecondPageCallback = new SecondPageCallback();
            ContentApi.requestEpisodeList(false, localSecondPageCallback, this.albumId, String.valueOf(this.pos), String.valueOf(60), str, "1");
            // A failed request returns the partial list without caching it, and pos goes back to
            // where this load began. An empty page leaves hasMore false and ends the loop.
            if (localSecondPageCallback.failed)
            {
              this.pos = startPos;
              LogUtils.e(this.tag, "getLastedList failed");
              return this.lastedList;
            }
            if (!localSecondPageCallback.hasMore) {
              break;
            }
            LogUtils.d(this.tag, "getLastedList has more");
            // Same pacing as the first-page loop: a 50 ms pause after four pages in a row, then
            // the count restarts.
            if (i > 2)
            {
              try
              {
                Thread.sleep(50L);
              }
              catch (InterruptedException localInterruptedException)
              {
                localInterruptedException.printStackTrace();
                Thread.currentThread().interrupt();
                this.pos = startPos;
                return this.lastedList;
              }
              i = 0;
              continue;
            }
            i += 1;
          }
          LogUtils.d(this.tag, "getLastedList finish");
          // Refreshing the shared timestamp here also restarts the 30-minute window of the first
          // list.
          this.lastUpdateTime = SystemClock.elapsedRealtime();
          this.lastedReady.set(true);
        }
        else
        {
          LogUtils.d(this.tag, "getLastedList return second list");
        }
      }
    }
    return this.lastedList;
  }

  /**
   * Handles one first-list page: appends it, moves pos and hasMore on, and decides through
   * needRetry whether the loop must request the next page.
   */
  private class FirstPageCallback
    extends HttpCallBack<EpisodeListResult>
  {
    // set when more pages exist and the current episode has not been found yet
    boolean needRetry = false;
    private final String tvId;

    FirstPageCallback(String paramString)
    {
      this.tvId = paramString;
    }

    @Override
    public void onFailure(ApiException paramApiException)
    {
      // needRetry stays false here, so a failed request ends the first-page loop.
      super.onFailure(paramApiException);
      LogUtils.d(FetchPlaylistBySourceTask.this.tag, new Object[] { "MyFirstCallback onException:", paramApiException });
      new ChannelCacheItem().setTitle(String.valueOf(paramApiException.getErrorCode()));
    }

    @Override
    public void onResponse(EpisodeListResult paramEpisodeListResult)
    {
      LogUtils.d(FetchPlaylistBySourceTask.this.tag, "MyFirstCallback result=" + paramEpisodeListResult);
      // A null result or empty page changes no state and leaves needRetry false, which ends the
      // loop.
      if (paramEpisodeListResult == null) {
        return;
      }
      if (!ListUtils2.isListEmpty(paramEpisodeListResult.epg))
      {
        List<EPGData> localList = paramEpisodeListResult.getEPGList();
        FetchPlaylistBySourceTask.this.total = paramEpisodeListResult.total;
        FetchPlaylistBySourceTask.this.firstList.addAll(localList);
        FetchPlaylistBySourceTask.this.pos = paramEpisodeListResult.pos;
        FetchPlaylistBySourceTask.this.hasMore = paramEpisodeListResult.hasMore;
        LogUtils.d(FetchPlaylistBySourceTask.this.tag, new Object[] { "MyFirstCallback mPos=", Integer.valueOf(FetchPlaylistBySourceTask.this.pos), ", total=", Integer.valueOf(FetchPlaylistBySourceTask.this.total), ", hasMore=", Boolean.valueOf(paramEpisodeListResult.hasMore), ", mFetchMoreOne=", Boolean.valueOf(FetchPlaylistBySourceTask.this.fetchMoreOne) });
        if (paramEpisodeListResult.hasMore)
        {
          // A page requested only because fetchMoreOne was set is the extra one; the flag is
          // cleared and no further page is asked for.
          if (!FetchPlaylistBySourceTask.this.fetchMoreOne)
          {
            // Only the page just loaded is checked. A miss sets needRetry. A match in the last
            // position also sets needRetry, and sets fetchMoreOne for the next pass.
            if (FetchPlaylistBySourceTask.this.hasNextAfter(this.tvId, localList)) {
              LogUtils.d(FetchPlaylistBySourceTask.this.tag, "MyFirstCallback finish with more");
            } else {
              this.needRetry = true;
            }
          }
          else {
            FetchPlaylistBySourceTask.this.fetchMoreOne = false;
          }
        }
        else
        {
          FetchPlaylistBySourceTask.this.fetchMoreOne = false;
          LogUtils.d(FetchPlaylistBySourceTask.this.tag, "MyFirstCallback finish");
        }
      }
    }
  }

  /**
   * Handles one later-list page: appends it and moves pos and the outer hasMore on. Its own
   * hasMore and failed fields tell the loop whether to continue, stop or give up.
   */
  private class SecondPageCallback
    extends HttpCallBack<EpisodeListResult>
  {
    boolean hasMore = false;
    boolean failed = false;

    private SecondPageCallback() {}

    @Override
    public void onFailure(ApiException paramApiException)
    {
      super.onFailure(paramApiException);
      LogUtils.d(FetchPlaylistBySourceTask.this.tag, new Object[] { "MySecondCallback onException:", paramApiException });
      this.failed = true;
      new ChannelCacheItem().setTitle(String.valueOf(paramApiException.getErrorCode()));
    }

    @Override
    public void onResponse(EpisodeListResult paramEpisodeListResult)
    {
      if (paramEpisodeListResult == null) {
        return;
      }
      if (!ListUtils2.isListEmpty(paramEpisodeListResult.epg))
      {
        List<EPGData> localList = paramEpisodeListResult.getEPGList();
        LogUtils.d(FetchPlaylistBySourceTask.this.tag, new Object[] { "MySecondCallback epg.size=", Integer.valueOf(localList.size()), ", result=", paramEpisodeListResult });
        FetchPlaylistBySourceTask.this.lastedList.addAll(localList);
        FetchPlaylistBySourceTask.this.pos = paramEpisodeListResult.pos;
        FetchPlaylistBySourceTask.this.hasMore = paramEpisodeListResult.hasMore;
        this.hasMore = paramEpisodeListResult.hasMore;
        LogUtils.d(FetchPlaylistBySourceTask.this.tag, new Object[] { "mSecondPlaylist size=", Integer.valueOf(FetchPlaylistBySourceTask.this.lastedList.size()) });
      }
    }
  }
}
