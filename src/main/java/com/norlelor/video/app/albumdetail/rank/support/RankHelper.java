/*
 * Helpers for the rank screen. getEpgList pulls the EPG list out of a long-to-short result.
 * getSubtitle converts an EPG item to album info and picks an actor or guest line from its video
 * kind. isNoChannel tests the NO_CHANNEL_ID marker that RankApi uses to drop channel parameters.
 * The remaining helpers check device support for small-window play and null-guard a TextView state
 * change. No state is kept.
 */
package com.norlelor.video.app.albumdetail.rank.support;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortData;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.data.detail.EpgResult;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightTextProvider;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RankHelper
{
  /**
   * Formats the actor list into the rank_main_actor string; returns an empty string when there are
   * no actors.
   */
  private static String getActorText(Context context, AlbumDetailInfo detailInfo)
  {
    String actors = OffLightTextProvider.getActors(detailInfo);
    if (!TextUtils.isEmpty(actors)) {
      return context.getString(R.string.rank_main_actor, new Object[] { actors });
    }
    return "";
  }
  
  /**
   * model must be non-null since model.data is read directly. An empty result is a new list each
   * time; otherwise the model's own epg list is returned, not a copy, so changes by the caller
   * reach the model.
   */
  public static List<EPGData> getEpgList(LongToShortModel model)
  {
    LongToShortData data = model.data;
    if ((data == null) || (ListUtils.isEmpty(data.epg))) {
      return new ArrayList<>();
    }
    return data.epg;
  }
  
  /**
   * Only ALBUM_SOURCE or VIDEO_SOURCE items without business type 3 get the guest line; every
   * other kind falls back to actors. An ALBUM_EPISODE item always shows actors.
   */
  public static String getSubtitle(Context context, EPGData epgData)
  {
    AlbumDetailInfo detailInfo = EpgResult.toAlbumInfo(epgData);
    Album album = detailInfo.getAlbum();
    DataHelper.VideoKind kind = DataHelper.getVideoKind(album);
    // Episode kinds return the actor line at once.
    if ((kind == DataHelper.VideoKind.ALBUM_EPISODE) || (kind == DataHelper.VideoKind.VIDEO_EPISODE)) {
      return getActorText(context, detailInfo);
    }
    // Any kind that is neither an episode nor a source, including a null kind, also shows actors.
    if ((kind != DataHelper.VideoKind.ALBUM_SOURCE) && (kind != DataHelper.VideoKind.VIDEO_SOURCE)) {
      return getActorText(context, detailInfo);
    }
    // Source items with business type 3 keep the actor line.
    if (DataHelper.hasBusinessType3(album)) {
      return getActorText(context, detailInfo);
    }
    // Other source videos show the guest list instead of the main actors
    String guests = DataHelper.getGuest(album);
    if (!TextUtils.isEmpty(guests)) {
      return context.getString(R.string.rank_guest, new Object[] { guests });
    }
    // No guests gives an empty subtitle, with no fallback to actors.
    return "";
  }
  
  public static boolean isNoChannel(String chnId)
  {
    // TextUtils.equals is null-safe, and a null chnId does not match -1, so null is not treated as
    // no channel.
    return TextUtils.equals(RankConstants.NO_CHANNEL_ID, chnId);
  }
  
  public static boolean isSmallWindowSupported()
  {
    // Requires both the build flag and a high-performance device; either one false disables
    // small-window play.
    return (Project.getInstance().getBuild().isSupportSmallWindowPlay()) && (PerformanceUtils2.isHighPerformance());
  }
  
  public static void setViewActivated(TextView view, boolean activated)
  {
    // A null view is ignored, so callers can pass views that may not be inflated.
    if (view != null) {
      view.setActivated(activated);
    }
  }
}
