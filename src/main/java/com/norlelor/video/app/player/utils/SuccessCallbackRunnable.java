/*
 * Carries the album from a successful fetch onto the main looper and hands it unchanged to the
 * listener's onSuccess.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.tvapi.tv2.model.Album;

class SuccessCallbackRunnable
  implements Runnable
{
  final Album album;
  final AlbumFetchCallback outer;

  SuccessCallbackRunnable(AlbumFetchCallback paramAlbumFetchCallback, Album paramAlbum)
  {
    this.outer = paramAlbumFetchCallback;
    this.album = paramAlbum;
  }

  @Override
  public void run()
  {
    this.outer.listener.onSuccess(this.album);
  }
}
