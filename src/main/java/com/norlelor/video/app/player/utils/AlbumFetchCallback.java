/*
 * Receives the outcome of one album-info fetch and moves it onto the main looper by posting a
 * runnable to the loader's shared main Handler. That runnable then calls the caller's
 * FetchListener. Each instance binds one loader, one tv id and one listener. Both failure
 * callbacks drop their argument and report only the tv id.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.widget.util.LogUtils;

class AlbumFetchCallback
  implements FetchAlbumInfoTask.AlbumInfoListener
{
  /**
   * Loader that supplies the log tag and the main-thread Handler that every result is posted to.
   */
  final AlbumInfoLoader loader;
  final String tvId;

  AlbumFetchCallback(AlbumInfoLoader paramAlbumInfoLoader, String paramString, AlbumInfoLoader.FetchListener paramFetchListener)
  {
    this.loader = paramAlbumInfoLoader;
    this.tvId = paramString;
    this.listener = paramFetchListener;
  }

  final AlbumInfoLoader.FetchListener listener;

  @Override
  public void onFailed(ApiException paramApiException)
  {
    LogUtils.i(this.loader.logTag, "doAsyncFetchAlbumInfo onFailed() ");
    this.loader.mainHandler.post(new FailedApiCallbackRunnable(this));
  }

  @Override
  public void onFailed(String paramString)
  {
    LogUtils.i(this.loader.logTag, "doAsyncFetchAlbumInfo onFailed() ");
    this.loader.mainHandler.post(new FailedMessageCallbackRunnable(this));
  }

  @Override
  public void onSuccess(Album paramAlbum)
  {
    String str = this.loader.logTag;
    Object[] arrayOfObject = new Object[5];
    arrayOfObject[0] = "doAsyncFetchAlbumInfo onSuccess()";
    arrayOfObject[1] = ", mTvId:";
    arrayOfObject[2] = this.tvId;
    arrayOfObject[3] = ", callbackcode:";
    // The identity hash is logged as the callback code so that a success line can be matched to
    // the callback instance that was registered for the fetch.
    arrayOfObject[4] = Integer.valueOf(hashCode());
    LogUtils.i(str, arrayOfObject);
    this.loader.mainHandler.post(new SuccessCallbackRunnable(this, paramAlbum));
  }
}
