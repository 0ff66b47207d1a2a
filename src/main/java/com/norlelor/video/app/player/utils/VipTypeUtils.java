/*
 * Picks the VIP type string for a video's album by trying candidates in a fixed order and
 * returning the first one that VIPType.checkVipType accepts.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;

public class VipTypeUtils
{
  /**
   * Tried in the order "-1", "0", "2", "1"; if two match, the earlier one wins. "-1" is also the
   * fallback.
   */
  private static String[] vipTypes = { String.valueOf(-1), String.valueOf(0), String.valueOf(2), String.valueOf(1) };

  public static String getVipType(IVideo paramIVideo, SourceType paramSourceType)
  {
    // For a live source type, the value under key 1000 must be non-null; otherwise the video
    // itself must be non-null. The album checked is always the video's own.
    if ((paramIVideo != null) && ((SourceTypeUtils.isLive(paramSourceType) ? (IVideo)paramIVideo.getValue(1000) : paramIVideo) != null))
    {
      Album localAlbum = paramIVideo.getAlbum();
      for (String str : vipTypes)
      {
        if (VIPType.checkVipType(str, localAlbum))
          return str;
      }
    }
    return "-1";
  }
}
