package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.tvapi.tv2.model.Album;
import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.data.Video;

/**
 * A marker type with no instance methods; toMedia turns an album into the open-API client's media.
 */
public interface LiveTimeFormatter
{
  /**
   * The album as the open-API client's video: its episode's id, the album it belongs to (a series
   * carries it, GetAlbumInfoCommand reads it back), name, picture, source code and score. Null for
   * a null album.
   */
  static Media toMedia(Album album)
  {
    if (album == null) {
      return null;
    }
    Video video = new Video();
    video.setId(album.tvQid);
    video.setAlbumId(album.qpId);
    video.setSeries(album.isSeries());
    video.setName(album.name);
    video.setPicUrl(album.pic);
    video.setSourceCode(album.sourceCode);
    video.setScore(album.score);
    return video;
  }
}
