/*
 * Builds the episode-list item data for a video: base data from EpisodeDataUtils, then prevue,
 * free, VIP, unlock-state and star flags taken from its album. The getPayMarkUrl overloads choose
 * the pay mark URL that sets the VIP flag.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeDataUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeCompareData;
import com.norlelor.video.lib.share.payment.PaymentStateMapper;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.OperatorDataUtils;
import com.norlelor.video.widget.episode.EpisodeData;

public class VideoEpisodeUtils
{
  public static String getPayMarkUrl(Album album)
  {
    if (album.vipInfo == null)
      return "";
    // Single-type albums use payMarkUrl and all others use epPayMarkUrl; without vipInfo the
    // result is the empty string.
    if (AlbumListHandler.getAlbumInfoHelper().isSingleType3(album))
      return album.vipInfo.payMarkUrl;
    return album.vipInfo.epPayMarkUrl;
  }

  public static String getPayMarkUrl(IVideo video)
  {
    if (video.getAlbum().vipInfo == null)
      return "";
    // Same choice as the Album overload, applied to the video's album.
    if (AlbumListHandler.getAlbumInfoHelper().isSingleType3(video.getAlbum()))
      return video.getAlbum().vipInfo.payMarkUrl;
    return video.getAlbum().vipInfo.epPayMarkUrl;
  }

  public static EpisodeData buildEpisodeData(IVideo video)
  {
    EpisodeData<EpisodeCompareData> episodeData = EpisodeDataUtils.buildEpisodeDataFromVideo(video);
    ContentTypeV2 contentTypeV2 = video.getContentTypeV2();
    // Prevue takes priority; the free corner is only considered for feature films when the IPTV
    // free-to-pay switch is on.
    if (contentTypeV2 == ContentTypeV2.PREVUE)
      episodeData.setPrevue(true);
    else if ((contentTypeV2 == ContentTypeV2.FEATURE_FILM) && (IPTVInterface_share.custom_getFreeToPay()))
      episodeData.setFree(OperatorDataUtils.canShowFreeEpisodeCorner(video.getAlbum()));
    // Any non-empty pay mark URL marks the episode as needing VIP; otherwise needVip is left as
    // built.
    if (!StringUtils.isEmpty(getPayMarkUrl(video)))
      episodeData.setNeedVip(true);
    episodeData.setPaymentUnlockState(PaymentStateMapper.getEpisodeUnlockState(video.getAlbum()));
    episodeData.setVideoStar(DetailAlbumUtils.isFreeVipCt(video.getAlbum()));
    return episodeData;
  }
}
