/*
 * A null video, or one without an album, is not a prevue; otherwise the video must be a
 * non-source-type item whose ContentTypeV2 is PREVUE.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class PrevueUtils
{
  public static boolean isPrevueVideo(IVideo paramIVideo)
  {
    if (paramIVideo == null)
      return false;
    if (paramIVideo.getAlbum() == null)
      return false;
    return (!paramIVideo.isSourceType()) && (paramIVideo.getContentTypeV2() == ContentTypeV2.PREVUE);
  }
}
