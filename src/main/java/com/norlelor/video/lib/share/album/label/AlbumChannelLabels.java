/*
 * Static converters between model types, with no shared state. A tv3 ApiException is turned into
 * either of two other ApiException types, and an Album is turned into a ChannelLabel.
 * getDisplayName then picks the best title from a label, and that can be a label built by
 * toChannelLabel.
 */
package com.norlelor.video.lib.share.album.label;

import com.alibaba.fastjson.JSONArray;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.type.AlbumFrom;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.tvapi.vrs.model.ItemKvs;
import com.norlelor.tvapi.vrs.model.Video;
import com.norlelor.video.lib.share.utils.CollectionUtils;

import java.util.ArrayList;

public class AlbumChannelLabels
{
  /**
   * A null input yields code 0 and empty strings. Otherwise the HTTP code, URL and wrapped
   * exception are copied, the wrapped exception's message becomes the message, and the second code
   * is always 0.
   */
  public static ApiException toTvApiException(com.norlelor.tvapi.tv3.ApiException paramApiException)
  {
    if (paramApiException != null) {
      return new ApiException(paramApiException.getHttpCode(), 0, paramApiException.getUrl(), paramApiException.getException() == null ? "" : paramApiException.getException().getMessage(), paramApiException.getException(), "");
    }
    return new ApiException(0, 0, "", "", null, "");
  }

  /**
   * As toTvApiException: an input that wraps no exception gets an empty message, and a null input
   * an exception with empty strings and http code "0".
   */
  public static com.norlelor.video.api.ApiException toVideoApiException(com.norlelor.tvapi.tv3.ApiException paramApiException)
  {
    if (paramApiException != null) {
      return new com.norlelor.video.api.ApiException(paramApiException.getException() == null ? "" : paramApiException.getException().getMessage(), paramApiException.getCode(), String.valueOf(paramApiException.getHttpCode()), paramApiException.getUrl(), null);
    }
    return new com.norlelor.video.api.ApiException("", "", "0", "", null);
  }

  /**
   * Returns null for a null album. Video-type albums fill the label directly from the
   * episode-level fields (epVipType, epIsVip and so on). Any other type becomes "ALBUM", with a
   * nested Video holding tvQid and vid, and uses the album-level VIP fields instead.
   */
  public static ChannelLabel toChannelLabel(Album paramAlbum)
  {
    if (paramAlbum == null) {
      return null;
    }
    ChannelLabel localChannelLabel = new ChannelLabel();
    localChannelLabel.interactType = paramAlbum.interactType;
    localChannelLabel.albumFrom = paramAlbum.albumFrom;
    localChannelLabel.sourceId = paramAlbum.sourceCode;
    if (paramAlbum.type == AlbumType.VIDEO.getValue())
    {
      localChannelLabel.itemType = "VIDEO";
      localChannelLabel.tvQipuId = paramAlbum.tvQid;
      localChannelLabel.vid = paramAlbum.vid;
      localChannelLabel.albumQipuId = paramAlbum.qpId;
      localChannelLabel.vipType = TVApiTool.toVrsVipType(paramAlbum.epVipType);
      VipInfo localVipInfo = paramAlbum.vipInfo;
      if (localVipInfo != null)
      {
        if (localVipInfo.epIsVip == 1) {
          localChannelLabel.purchaseType = 1;
        } else if (localVipInfo.epIsTvod == 1) {
          localChannelLabel.purchaseType = 2;
        } else if (localVipInfo.epIsCoupon == 1) {
          localChannelLabel.purchaseType = 3;
        }
        localChannelLabel.payMarkUrl = paramAlbum.vipInfo.epPayMarkUrl;
      }
      // Example: drm "2,3" gives drmTypes "[3,5]", and drm "4" gives "[]" because unknown codes
      // are dropped. A null drm, or exactly "1", leaves drmTypes unset.
      if ((paramAlbum.drm != null) && (!paramAlbum.drm.equals("1")))
      {
        String[] arrayOfDrm = paramAlbum.drm.split(",");
        JSONArray localJSONArray = new JSONArray();
        if ((arrayOfDrm != null) && (arrayOfDrm.length > 0)) {
          // album drm codes "2" and "3" map to label drm types 3 and 5
          for (String str : arrayOfDrm)
          {
            if (str.equals("2")) {
              localJSONArray.add(Integer.valueOf(3));
            } else if (str.equals("3")) {
              localJSONArray.add(Integer.valueOf(5));
            }
          }
        }
        localChannelLabel.drmTypes = localJSONArray.toJSONString();
      }
    }
    else
    {
      localChannelLabel.itemType = "ALBUM";
      Video localVideo = new Video();
      localChannelLabel.video = localVideo;
      localVideo.qipuId = paramAlbum.tvQid;
      localVideo.vid = paramAlbum.vid;
      localChannelLabel.albumQipuId = paramAlbum.qpId;
      localChannelLabel.vipType = TVApiTool.toVrsVipType(paramAlbum.vipType);
      VipInfo localVipInfo = paramAlbum.vipInfo;
      if (localVipInfo != null)
      {
        if (localVipInfo.isVip == 1) {
          localChannelLabel.purchaseType = 1;
        } else if (localVipInfo.isTvod == 1) {
          localChannelLabel.purchaseType = 2;
        } else if (localVipInfo.isCoupon == 1) {
          localChannelLabel.purchaseType = 3;
        }
        localChannelLabel.payMarkUrl = paramAlbum.vipInfo.payMarkUrl;
      }
    }
    // boss is 2 for purchasable albums and 0 otherwise.
    localChannelLabel.boss = !paramAlbum.isPurchase() ? 0 : 2;
    // This runs after the VIDEO/ALBUM branch, so a trailer that is not a feature film always ends
    // up as "DIY", whatever its type.
    if ((paramAlbum.getContentType() != ContentType.FEATURE_FILM) && (paramAlbum.albumFrom == AlbumFrom.TRAILERS))
    {
      localChannelLabel.itemType = "DIY";
      localChannelLabel.itemKvs = new ItemKvs();
      localChannelLabel.itemKvs.tvfunction = "trailers";
    }
    if ((paramAlbum.stream != null) && (!paramAlbum.stream.isEmpty()))
    {
      // These are plain substring tests. For example, stream "720p_dolby,1080P" sets both is1080P
      // and isDubi to 1. A null or empty stream leaves both unset.
      localChannelLabel.is1080P = paramAlbum.stream.contains("1080P") ? 1 : 0;
      localChannelLabel.isDubi = paramAlbum.stream.contains("720p_dolby") ? 1 : 0;
    }
    try
    {
      // A tag "a,b" gives ["a","b"]. An empty tag still gives a one-element list [""], because
      // split returns the whole string.
      String[] arrayOfString = paramAlbum.tag.split(",");
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        localChannelLabel.categoryNames = new ArrayList<>();
        for (int i = 0; i < arrayOfString.length; ++i) {
          localChannelLabel.categoryNames.add(arrayOfString[i]);
        }
      }
    }
    catch (Exception localException)
    {
      // a missing tag leaves the category names unset
    }
    localChannelLabel.albumName = paramAlbum.name;
    localChannelLabel.exclusive = paramAlbum.exclusive;
    localChannelLabel.channelId = paramAlbum.chnId;
    // itemName copies the album name and itemShortDisplayName copies tvName, so getDisplayName
    // prefers tvName and then the album name.
    localChannelLabel.itemName = localChannelLabel.albumName;
    // Recommended videos use videoImageUrl and leave postImage unset. All other albums take
    // postImage from tvPic and imageUrl from pic.
    if (paramAlbum.albumFrom == AlbumFrom.RECOMMAND_VIDEO) {
      localChannelLabel.imageUrl = paramAlbum.videoImageUrl;
    } else {
      localChannelLabel.postImage = paramAlbum.tvPic;
      localChannelLabel.imageUrl = paramAlbum.pic;
    }
    localChannelLabel.isSeries = paramAlbum.isSeries;
    localChannelLabel.name = paramAlbum.tvName;
    localChannelLabel.score = paramAlbum.score;
    localChannelLabel.tvCount = paramAlbum.tvsets;
    localChannelLabel.isD3 = paramAlbum.is3D;
    localChannelLabel.latestOrder = paramAlbum.tvCount;
    // issueTime and issueTimeStamp both get initIssueTime.
    localChannelLabel.issueTime = localChannelLabel.issueTimeStamp = paramAlbum.initIssueTime;
    localChannelLabel.channelName = paramAlbum.chnName;
    localChannelLabel.duration = paramAlbum.len;
    localChannelLabel.shortTitle = paramAlbum.shortName;
    localChannelLabel.itemShortDisplayName = localChannelLabel.name;
    localChannelLabel.currentPeriod = paramAlbum.time;
    localChannelLabel.order = paramAlbum.order;
    localChannelLabel.payMark = TVApiTool.getPayMarkValue(paramAlbum.getPayMarkType());
    localChannelLabel.contentType = TVApiTool.getContentTypeValue(paramAlbum.getContentType());
    return localChannelLabel;
  }

  /**
   * Returns the first non-empty value among the short display name, item name, short title and
   * itemKvs.tvShowName. If all of these are empty, it returns name as it stands, even when that is
   * null or empty.
   */
  public static String getDisplayName(ChannelLabel paramChannelLabel)
  {
    if (!CollectionUtils.isEmpty(paramChannelLabel.itemShortDisplayName)) {
      return paramChannelLabel.itemShortDisplayName;
    }
    if (!CollectionUtils.isEmpty(paramChannelLabel.itemName)) {
      return paramChannelLabel.itemName;
    }
    if (!CollectionUtils.isEmpty(paramChannelLabel.shortTitle)) {
      return paramChannelLabel.shortTitle;
    }
    if ((paramChannelLabel.itemKvs != null) && (!CollectionUtils.isEmpty(paramChannelLabel.itemKvs.tvShowName))) {
      return paramChannelLabel.itemKvs.tvShowName;
    }
    return paramChannelLabel.name;
  }
}
