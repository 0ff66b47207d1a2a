/*
 * Holds one Album for the whole process: getInstance returns the instance created when the class
 * loads, setAlbum replaces the stored value, and getAlbum returns it, or null until something is
 * set.
 */
package com.norlelor.video.lib.share.album.holder;

import com.norlelor.tvapi.tv2.model.Album;

public class AlbumHolder
{
  private static final AlbumHolder INSTANCE = new AlbumHolder();
  private Album album = null;

  private AlbumHolder()
  {
  }

  public static AlbumHolder getInstance()
  {
    return INSTANCE;
  }

  public Album getAlbum()
  {
    return this.album;
  }

  public void setAlbum(Album paramAlbum)
  {
    this.album = paramAlbum;
  }
}
