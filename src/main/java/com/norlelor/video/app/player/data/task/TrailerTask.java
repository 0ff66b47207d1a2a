/*
 * Collects the non-feature episodes of an album by paging the episode API on a background
 * HandlerThread while the caller of getFullEpisodeList blocks. The handler reacts to three codes:
 * 100 requests the page at nextPos, 101 ends in success and 102 ends in failure. Each response
 * handled by EpisodeResultCallback appends to albums and posts the next code. Both ending codes
 * stop the thread, call the listener, set finished and wake the waiting caller. The listener is
 * used without a null check, so setCallback has to come before getFullEpisodeList.
 */
package com.norlelor.video.app.player.data.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.utils.ContentTypeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrailerTask
{
  private List<Album> albums = new CopyOnWriteArrayList<>();
  private TrailerTaskListener callback;
  /**
   * Guards finished and the hand-off between the waiting caller and the handler thread; listLock
   * keeps two getFullEpisodeList calls from overlapping.
   */
  private final Object handlerLock = new Object();
  private final Object listLock = new Object();
  /**
   * Start offset of the next page, taken from the pos of each response.
   */
  private int nextPos;
  private boolean finished;
  private Album album;
  private HandlerThread handlerThread;
  private Handler handler;
  private int total;

  public TrailerTask(Album paramAlbum)
  {
    this.album = paramAlbum;
  }

  /**
   * Creates a thread only when none is held; stopHandlerThread clears the field, so each run
   * starts a fresh thread instead of starting one that has already run, which Thread does not
   * allow.
   */
  private void startHandlerThread()
  {
    if (this.handlerThread == null) {
      this.handlerThread = new HandlerThread("handler-thread");
    }
    this.handlerThread.start();
  }

  private void stopHandlerThread()
  {
    if (this.handlerThread != null)
    {
      this.handlerThread.quit();
      this.handlerThread = null;
    }
  }

  /**
   * Blocks until the paging run ends and returns the collected albums; on success the same list
   * has already been passed to the listener on the handler thread.
   */
  public List<Album> getFullEpisodeList()
  {
    LogUtils.d("Player/Lib/Data/FetchTrailerTask", new Object[] { "getFullEpisodeList album=", this.album });
    List<Album>localList;
    synchronized (this.listLock)
    {
      this.nextPos = 0;
      this.finished = false;
      this.albums.clear();
      startHandlerThread();
      this.handler = new Handler(this.handlerThread.getLooper())
      {
        @Override
        public void handleMessage(Message msg)
        {
          super.handleMessage(msg);
          LogUtils.d("Player/Lib/Data/FetchTrailerTask", "handleMessage=" + msg.what);
          // The handler can only take handlerLock once the caller is inside wait(), which releases
          // it, so no message is handled between sendEmptyMessage and the wait.
          synchronized (TrailerTask.this.handlerLock)
          {
            if (msg.what == 100)
            {
              // Prevue albums pass qpId as a fifth argument; otherwise four are sent. Each request
              // asks for 50 entries from nextPos.
              if (DataUtils.isPrevueAlbum(TrailerTask.this.album)) {
                ITVApi.episodeVideoApi().callAsync(new EpisodeResultCallback(), new String[] { TrailerTask.this.album.tvQid, String.valueOf(TrailerTask.this.nextPos), String.valueOf(50), "0", TrailerTask.this.album.qpId });
              } else {
                ITVApi.episodeVideoApi().callAsync(new EpisodeResultCallback(), new String[] { TrailerTask.this.album.tvQid, String.valueOf(TrailerTask.this.nextPos), String.valueOf(50), "0" });
              }
            }
            else if (msg.what == 101)
            {
              TrailerTask.this.stopHandlerThread();
              TrailerTask.this.callback.onSuccess(TrailerTask.this.albums);
              TrailerTask.this.finished = true;
              TrailerTask.this.handlerLock.notify();
            }
            else if (msg.what == 102)
            {
              TrailerTask.this.stopHandlerThread();
              TrailerTask.this.callback.onFailed(null);
              TrailerTask.this.finished = true;
              TrailerTask.this.handlerLock.notify();
            }
            return;
          }
        }
      };
      // The first message is sent while handlerLock is held, and finished is re-checked in a loop,
      // so the notify cannot be missed and a spurious wakeup just waits again.
      synchronized (this.handlerLock)
      {
        this.handler.sendEmptyMessage(100);
        try
        {
          LogUtils.d("Player/Lib/Data/FetchTrailerTask", "wait");
          while (!this.finished) {
            this.handlerLock.wait();
          }
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
          Thread.currentThread().interrupt();
          // The run is abandoned: quitting the looper discards queued messages, and finished stays
          // false, which selects the snapshot below.
          stopHandlerThread();
        }
        LogUtils.d("Player/Lib/Data/FetchTrailerTask", new Object[] { "return FullEpisodeList size:", Integer.valueOf(this.albums.size()) });
        // The live CopyOnWriteArrayList is returned when the run finished; the next call clears it.
        // An interrupted wait returns a snapshot instead.
        localList = this.finished ? this.albums : new CopyOnWriteArrayList<>(this.albums);
      }
    }
    return localList;
  }

  public void setCallback(TrailerTaskListener paramTrailerTaskListener)
  {
    this.callback = paramTrailerTaskListener;
  }

  private class EpisodeResultCallback
    implements IApiCallback<EpisodeListResult>
  {
    private EpisodeResultCallback() {}

    @Override
    public void onException(ApiException paramApiException)
    {
      LogUtils.d("Player/Lib/Data/FetchTrailerTask", "onException(" + paramApiException + ")");
      if (TrailerTask.this.handler != null) {
        TrailerTask.this.handler.sendEmptyMessage(102);
      }
    }

    @Override
    public void onSuccess(EpisodeListResult paramEpisodeListResult)
    {
      // A null result fails the run with code 102, while an empty page ends it with 101 and keeps
      // what was already collected.
      if (paramEpisodeListResult == null)
      {
        LogUtils.e("Player/Lib/Data/FetchTrailerTask", "result is null");
        if (TrailerTask.this.handler != null) {
          TrailerTask.this.handler.sendEmptyMessage(102);
        }
        return;
      }
      if (ListUtils.isEmpty(paramEpisodeListResult.epg))
      {
        if (TrailerTask.this.handler != null) {
          TrailerTask.this.handler.sendEmptyMessage(101);
        }
        LogUtils.d("Player/Lib/Data/FetchTrailerTask", "onSuccess() episode data is empty");
      }
      else
      {
        List<EPGData> localList = paramEpisodeListResult.epg;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("size=" + localList.size() + ",tvIds:");
        TrailerTask.this.total = paramEpisodeListResult.total;
        for (EPGData localEPGData : localList)
        {
          localStringBuilder.append(localEPGData.getTvQid());
          localStringBuilder.append(",");
          Album localAlbum = VideoUtils.epgDataToAlbum(localEPGData);
          // keep everything except feature films
          if (ContentTypeUtils.getContentTypeV2(localAlbum.contentTypeV2, localEPGData.getContentType(), localAlbum.chnId) != ContentTypeV2.FEATURE_FILM)
          {
            // The content-type check above used the episode's own chnId; only kept albums then
            // take sourceCode and channel from the parent album, so this order matters.
            localAlbum.sourceCode = TrailerTask.this.album.sourceCode;
            localAlbum.chnId = TrailerTask.this.album.chnId;
            localAlbum.chnName = TrailerTask.this.album.chnName;
            TrailerTask.this.albums.add(localAlbum);
          }
        }
        LogUtils.d("Player/Lib/Data/FetchTrailerTask", new Object[] { "onSuccess() ", localStringBuilder.toString() });
        boolean bool = paramEpisodeListResult.hasMore;
        TrailerTask.this.nextPos = paramEpisodeListResult.pos;
        LogUtils.d("Player/Lib/Data/FetchTrailerTask", new Object[] { "onSuccess() pos:", Integer.valueOf(TrailerTask.this.nextPos), ", has:", Boolean.valueOf(bool) });
        // Paging continues only while the response reports more and the returned pos is under 200.
        // For example, pos 150 with hasMore requests another page, while pos 200 ends the run with
        // 101. The 50 ms sleep runs before the next request is posted.
        if ((bool) && (TrailerTask.this.nextPos < 200))
        {
          try
          {
            Thread.sleep(50L);
          }
          catch (InterruptedException localInterruptedException)
          {
            localInterruptedException.printStackTrace();
          }
          if (TrailerTask.this.handler != null) {
            TrailerTask.this.handler.sendEmptyMessage(100);
          }
        }
        else if (TrailerTask.this.handler != null)
        {
          TrailerTask.this.handler.sendEmptyMessage(101);
        }
      }
    }
  }

  public static abstract interface TrailerTaskListener
  {
    public abstract void onFailed(ApiException paramApiException);

    public abstract void onSuccess(List<Album> paramList);
  }
}
