/*
 * Delivers an API-exception failure on the main thread by calling the listener's onFailed with the
 * tv id; the exception is dropped.
 */
package com.norlelor.video.app.player.utils;

class FailedApiCallbackRunnable
  implements Runnable
{
  final AlbumFetchCallback outer;

  FailedApiCallbackRunnable(AlbumFetchCallback paramAlbumFetchCallback)
  {
    this.outer = paramAlbumFetchCallback;
  }

  @Override
  public void run()
  {
    this.outer.listener.onFailed(this.outer.tvId);
  }
}
