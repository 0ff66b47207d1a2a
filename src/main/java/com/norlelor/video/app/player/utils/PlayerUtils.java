/*
 * Forwards AI recommendation feedback to the InsertCardUtils singleton: it enables the singleton
 * after a retaining item is clicked, hands it a list of shown items, and records the tv id of a
 * played video. reportVVItem returns early for null input, offline sources and playback source
 * types.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.airecommend.InsertCardUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.util.ArrayList;
import java.util.List;

public class PlayerUtils
{
  public static void notifyAIRecomRetainingItemClicked()
  {
    LogUtils.d("RTFeedbackDataUtils", "notifyClickedAIRecomRetainingVideoItem");
    InsertCardUtils.getInstance().setEnabled(true);
  }

  public static void saveAIRecomShownList(List<String> list)
  {
    LogUtils.d("RTFeedbackDataUtils", new Object[] { "saveAIRecomShownVideoList list = ", list });
    // A new copy is passed, so the caller's later edits to its own list are not seen through this
    // argument.
    ArrayList shownList = new ArrayList<>(list);
    InsertCardUtils.getInstance().addClickItems(shownList);
  }

  public static void reportVVItem(IVideoProvider provider, IVideo video)
  {
    if ((video == null) || (provider == null) || (DataUtils.isOfflineSource(provider.getSourceType())) || (DataUtils.isPlaybackSourceType(provider.getSourceType())))
    {
      LogUtils.d("RTFeedbackDataUtils", "setVVItem not vod biz");
      return;
    }
    // The reported play time is fixed at zero.
    long playTime = 0L;
    // an album id equal to the tv id is reported as no album
    String albumId = (!StringUtils2.isEmpty(video.getAlbumId())) && (!StringUtils2.isEqual(video.getAlbumId(), video.getTvId())) ? video.getAlbumId() : "0";
    LogUtils.d("RTFeedbackDataUtils", new Object[] { "setVVItem tvid = ", video.getTvId(), " ,playtime = ", Long.valueOf(playTime), " ,albumId = ", albumId, " ,channelId = ", Integer.valueOf(video.getChannelId()) });
    InsertCardUtils.getInstance().setVvItem(video.getTvId(), playTime);
  }
}
