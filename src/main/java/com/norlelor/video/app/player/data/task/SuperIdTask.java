/*
 * Looks up the super id and super name of an album and writes them onto the album the task was
 * built with. fetchSuperId chooses the id to query, calls the EPG info API through callSync and
 * reports to the listener. The listener is used without a null check, so setCallback has to be
 * called first.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class SuperIdTask
{
  private SuperIdTaskListener callback;
  private Album album;

  public SuperIdTask(Album paramAlbum)
  {
    this.album = paramAlbum;
  }

  public void fetchSuperId()
  {
    LogUtils.d("Player/Lib/Data/FetchSuperIdTask", new Object[] { ">> onRun, albumId=", this.album.qpId, "; tvQid=", this.album.tvQid });
    String str;
    // qpId is used unless it is empty or "0"; for example qpId "0" with tvQid "123" queries with
    // "123".
    if ((StringUtils.isEmpty(this.album.qpId)) || (StringUtils.equals("0", this.album.qpId))) {
      str = this.album.tvQid;
    } else {
      str = this.album.qpId;
    }
    ITVApi.epgInfoApi().callSync(new IApiCallback<EpgInfoResult>()
    {
      @Override
      public void onException(ApiException paramAnonymousApiException)
      {
        LogUtils.d("Player/Lib/Data/FetchSuperIdTask", new Object[] { "onException: code=", paramAnonymousApiException.getCode(), ", msg=", paramAnonymousApiException.getException().getMessage() });
        SuperIdTask.this.callback.onFailed(paramAnonymousApiException);
      }

      @Override
      public void onSuccess(EpgInfoResult paramAnonymousEpgInfoResult)
      {
        // Only superId and superName are copied from the fetched album; every other field of the
        // held album stays as it was.
        Album fetchedAlbum = paramAnonymousEpgInfoResult.data.toAlbum();
        LogUtils.d("Player/Lib/Data/FetchSuperIdTask", new Object[] { "onSuccess: fetched info=", DataUtils.albumDetailString(fetchedAlbum) });
        SuperIdTask.this.album.superId = fetchedAlbum.superId;
        SuperIdTask.this.album.superName = fetchedAlbum.superName;
        LogUtils.d("Player/Lib/Data/FetchSuperIdTask", new Object[] { ">> superId is", Long.valueOf(fetchedAlbum.superId) });
        SuperIdTask.this.callback.onSuccess();
      }
    }
    , str);
  }

  public void setCallback(SuperIdTaskListener paramSuperIdTaskListener)
  {
    this.callback = paramSuperIdTaskListener;
  }

  public static abstract interface SuperIdTaskListener
  {
    public abstract void onFailed(ApiException paramApiException);

    public abstract void onSuccess();
  }
}
