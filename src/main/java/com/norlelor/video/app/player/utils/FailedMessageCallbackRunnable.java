/*
 * Delivers a message failure on the main thread by calling the listener's onFailed with the tv id
 * instead of the message.
 */
package com.norlelor.video.app.player.utils;

class FailedMessageCallbackRunnable
  implements Runnable
{
  final AlbumFetchCallback outer;

  FailedMessageCallbackRunnable(AlbumFetchCallback paramAlbumFetchCallback)
  {
    this.outer = paramAlbumFetchCallback;
  }

  @Override
  public void run()
  {
    this.outer.listener.onFailed(this.outer.tvId);
  }
}
