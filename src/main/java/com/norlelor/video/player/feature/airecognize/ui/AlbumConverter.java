/*
 * Builds an Album from a recognition result entry and decides from the last two digits of its qipu
 * id whether the entry is an album or a video. Album entries take their episode-level values from
 * the default episode. Video entries take them from the entry itself and point qpId at their
 * parent album id when one is given. The same decision sets album.type, which then chooses whether
 * pay information lands in the album-level or the episode-level VipInfo fields.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeAlbumInfo;

public class AlbumConverter {
    // The last two digits of a qipu id encode the resource type; negative ids are DIY resources.
    private static EPGData.ResourceType getResourceType(long qipuId) {
        EPGData.ResourceType rType = EPGData.ResourceType.DEFAULT;
        // Example: 202101 % 100 is 1, so ALBUM; 202107 leaves 7 and maps to VIDEO, and a remainder
        // with no case, such as 3, stays DEFAULT.
        if (qipuId >= 0) {
            switch ((int) (qipuId % 100)) {
                case 0:
                    return EPGData.ResourceType.VIDEO;
                case 1:
                    return EPGData.ResourceType.ALBUM;
                case 2:
                    return EPGData.ResourceType.COLLECTION;
                case 5:
                    return EPGData.ResourceType.PERSON;
                case 7:
                    return EPGData.ResourceType.VIDEO;
                case 8:
                    return EPGData.ResourceType.ALBUM;
                case 12:
                    return EPGData.ResourceType.RESOURCE_GROUP;
                case 22:
                    return EPGData.ResourceType.LIVE_CHANNEL;
                case 23:
                    return EPGData.ResourceType.LIVE;
                default:
                    return rType;
            }
        }
        return EPGData.ResourceType.DIY;
    }

    public static Album toAlbum(AIRecognizeAlbumInfo aIRecognizeAlbumInfo) {
        Album album = new Album();
        album.order = aIRecognizeAlbumInfo.getOrder();
        // Album entries take their name from the entry and their episode fields from the default
        // episode; without one, tvQid, len, time and tvName keep the Album defaults.
        if (getResourceType(StringUtils.parseLong(aIRecognizeAlbumInfo.getQipuId())) == EPGData.ResourceType.ALBUM) {
            album.name = aIRecognizeAlbumInfo.getName();
            album.qpId = String.valueOf(aIRecognizeAlbumInfo.getQipuId());
            if (aIRecognizeAlbumInfo.getDefaultEpisode() != null) {
                album.tvQid = String.valueOf(aIRecognizeAlbumInfo.getDefaultEpisode().getQipuId());
                album.len = String.valueOf(aIRecognizeAlbumInfo.getDefaultEpisode().getLen());
                album.time = aIRecognizeAlbumInfo.getDefaultEpisode().getPublishTime();
                album.tvName = aIRecognizeAlbumInfo.getDefaultEpisode().getName();
            }
        } else {
            album.tvQid = String.valueOf(aIRecognizeAlbumInfo.getQipuId());
            // When the album id is "0", qpId reuses the video's own qipu id.
            album.qpId = String.valueOf(StringUtils.equals(aIRecognizeAlbumInfo.getAlbumId(), "0") ? aIRecognizeAlbumInfo.getQipuId() : aIRecognizeAlbumInfo.getAlbumId());
            album.len = String.valueOf(aIRecognizeAlbumInfo.getLen());
            album.time = aIRecognizeAlbumInfo.getPublishTime();
            album.name = aIRecognizeAlbumInfo.getAlbumName();
            album.tvName = aIRecognizeAlbumInfo.getName();
        }
        album.exclusive = aIRecognizeAlbumInfo.getIsExclusive();
        // A dolby value of "1" adds 720p_dolby to the stream list, as the only entry when the list
        // is empty or after a comma otherwise, so "1080p" becomes "1080p,720p_dolby".
        if (aIRecognizeAlbumInfo.getDolby().equals("1")) {
            if (album.stream.length() == 0) {
                album.stream += "720p_dolby";
            } else {
                album.stream += ",720p_dolby";
            }
        }
        album.chnId = StringUtils.parseInt(aIRecognizeAlbumInfo.getChnId());
        album.tvPic = aIRecognizeAlbumInfo.getPosterPic();
        album.pic = aIRecognizeAlbumInfo.getAlbumPic();
        album.sourceCode = String.valueOf(aIRecognizeAlbumInfo.getSourceCode());
        // Only a VIDEO resource gets type 0; ALBUM, COLLECTION, DIY, DEFAULT and every other
        // resource type get 1.
        album.type = getResourceType(StringUtils.parseLong(aIRecognizeAlbumInfo.getQipuId())) == EPGData.ResourceType.VIDEO ? 0 : 1;
        album.isSeries = aIRecognizeAlbumInfo.getIsSeries();
        album.score = aIRecognizeAlbumInfo.getScore();
        album.tvsets = aIRecognizeAlbumInfo.getTotal();
        album.is3D = aIRecognizeAlbumInfo.getIs3D();
        album.tvCount = aIRecognizeAlbumInfo.getCount();
        album.initIssueTime = aIRecognizeAlbumInfo.getInitIssueTime();
        album.chnName = aIRecognizeAlbumInfo.getChnName();
        album.shortName = aIRecognizeAlbumInfo.getShortName();
        album.score = aIRecognizeAlbumInfo.getScore();
        if (aIRecognizeAlbumInfo.getVipInfo() != null) {
            VipInfo vipInfo = new VipInfo();
            // Type 1 fills the album-level pay fields and isPurchase, and type 0 fills the
            // episode-level ep fields and tvIsPurchase, leaving the other set at its defaults.
            if (album.type == 1) {
                vipInfo.isVip = aIRecognizeAlbumInfo.getVipInfo().getIsVip();
                vipInfo.isTvod = aIRecognizeAlbumInfo.getVipInfo().getIsTvod();
                vipInfo.isCoupon = aIRecognizeAlbumInfo.getVipInfo().getIsCoupon();
                vipInfo.payMarkUrl = aIRecognizeAlbumInfo.getVipInfo().getPayMarkUrl();
                vipInfo.payMark = aIRecognizeAlbumInfo.getVipInfo().getPayMark();
                // The purchase flag is 1 when any of the VIP, TVOD or coupon flags equals 1; for
                // example, isVip 0 with isTvod 1 gives 1.
                album.isPurchase = (vipInfo.isVip == 1 || vipInfo.isTvod == 1 || vipInfo.isCoupon == 1) ? 1 : 0;
            } else {
                vipInfo.epIsVip = aIRecognizeAlbumInfo.getVipInfo().getIsVip();
                vipInfo.epIsTvod = aIRecognizeAlbumInfo.getVipInfo().getIsTvod();
                vipInfo.epIsCoupon = aIRecognizeAlbumInfo.getVipInfo().getIsCoupon();
                vipInfo.epPayMarkUrl = aIRecognizeAlbumInfo.getVipInfo().getPayMarkUrl();
                vipInfo.epPayMark = aIRecognizeAlbumInfo.getVipInfo().getPayMark();
                album.tvIsPurchase = (vipInfo.epIsVip == 1 || vipInfo.epIsTvod == 1 || vipInfo.epIsCoupon == 1) ? 1 : 0;
            }
            album.vipInfo = vipInfo;
        }
        album.epVipType = aIRecognizeAlbumInfo.getVipType();
        // Both the album and episode VIP types get the same entry value.
        album.vipType = aIRecognizeAlbumInfo.getVipType();
        album.dynamicRanges = aIRecognizeAlbumInfo.getHdr();
        album.drm = aIRecognizeAlbumInfo.getDrm();
        // Content type comes from TVApiTool using the entry's content type and its parsed channel
        // id, and isFlower below is 1 only when that value is 4.
        album.contentType = TVApiTool.getContentType(aIRecognizeAlbumInfo.getContentType(), StringUtils.parseInt(aIRecognizeAlbumInfo.getChnId())).getValue();
        album.isFlower = album.contentType == 4 ? 1 : 0;
        album.superId = StringUtils.parseLong(aIRecognizeAlbumInfo.getSuperId());
        return album;
    }
}
