/*
 * Static helpers that move between albums, EPG data and player videos, merge album metadata, and
 * answer playback questions about a video. Video creation picks the concrete item class and live
 * type from the source type. List conversions return null or an empty list on empty input,
 * depending on the method. The remaining checks derive a VIP type code and the preview,
 * display-mark and live-switch flags from the album, the player's current bit stream and server
 * time.
 */
package com.norlelor.video.app.player.data.provider.video;

import android.text.TextUtils;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoUtils {
    /**
     * Returns null, not an empty list, for a null creator or an album list whose size is zero;
     * every created video gets the same VideoSource.
     */
    public static List<IVideo> albumsToVideos(IVideoCreator creator, List<Album> albumList, VideoSource source) {
        if (creator == null || ListUtils2.listSize(albumList) <= 0) {
            LogUtils.w("Player/Lib/Data/VideoUtils", "albumToVideoList albumList is empty");
            return null;
        }
        List<IVideo> videos = new ArrayList();
        for (Album album : albumList) {
            IVideo video = creator.createVideo(album.copy());
            video.setVideoSource(source);
            videos.add(video);
        }
        return videos;
    }

    public static void copyCast(IVideo from, IVideo to) {
        // Cast is copied when the target is not a source-type video and shares the album id, or
        // whenever the target is a trailer, whatever its album.
        if ((!to.isSourceType() && from.equalAlbumId(to)) || to.getVideoSource() == VideoSource.TRAILER) {
            LogUtils.d("Player/Lib/Data/VideoUtils", "same Album and no SourceType");
            to.setCast(from.getCast());
        }
    }

    /**
     * Merges metadata from albumFrom into albumTo in place. It does nothing when albumFrom or its
     * qpId is null, or when albumTo has a non-empty qpId that differs; an empty target qpId is
     * accepted but left empty. Some fields are always overwritten (contentType, order, time,
     * sourceCode, site, VIP and DRM fields), some only fill a blank target (chnName, pic, score,
     * vid and similar), and name, shortName, tvsets, tvCount and contentTypeV2 take the source
     * value whenever it is non-empty or positive.
     */
    public static void copyAlbumInfo(Album albumTo, Album albumFrom) {
        if ((albumFrom == null) || (albumFrom.qpId == null) || ((!(TextUtils.isEmpty(albumTo.qpId))) && (!(albumFrom.qpId.equals(albumTo.qpId))))) {
            LogUtils.e("Player/Lib/Data/VideoUtils", new Object[]{"copyFrom: return =!!, albumTo.qpId=", albumTo.qpId});
            return;
        }
        if (albumTo.chnId <= 0) {
            albumTo.chnId = albumFrom.chnId;
        }
        albumTo.contentType = albumFrom.contentType;
        albumTo.order = albumFrom.order;
        if (StringUtils2.isEmpty(albumTo.chnName)) {
            albumTo.chnName = albumFrom.chnName;
        }
        if (!(StringUtils2.isEmpty(albumFrom.name))) {
            LogUtils.e("Player/Lib/Data/VideoUtils", new Object[]{"albumTo.name=", albumTo.name, ",albumFrom.name=", albumFrom.name, ", albumTo.qpId=", albumTo.qpId});
            albumTo.name = albumFrom.name;
        }
        if (!(StringUtils2.isEmpty(albumFrom.shortName))) {
            albumTo.shortName = albumFrom.shortName;
        }
        // True only when the target already had a non-empty tvQid equal to the source's and the
        // source has a tvName. It is computed before tvQid is filled below, so a tvQid copied in
        // this call does not count: a target tvQid that is empty gives false even when the source
        // has one.
        boolean keepTvName = (((StringUtils2.isEmpty(albumTo.tvQid)) || (!(albumTo.tvQid.equals(albumFrom.tvQid)))) ^ true) && !(StringUtils2.isEmpty(albumFrom.tvName));
        if (TextUtils.isEmpty(albumTo.tvQid)) {
            albumTo.tvQid = albumFrom.tvQid;
        }
        if (keepTvName) {
            albumTo.tvName = albumFrom.tvName;
        }
        albumTo.time = albumFrom.time;
        if ((!(StringUtils2.isEmpty(albumFrom.pic))) && (StringUtils2.isEmpty(albumTo.pic))) {
            albumTo.pic = albumFrom.pic;
        }
        if ((!(StringUtils2.isEmpty(albumFrom.tvPic))) && (StringUtils2.isEmpty(albumTo.tvPic))) {
            albumTo.tvPic = albumFrom.tvPic;
        }
        // A target len that does not parse to a positive number, using -1 as the fallback, is
        // replaced by the source's.
        if (PlayerUtils2.parseIntOr(albumTo.len, -1) <= 0) {
            albumTo.len = albumFrom.len;
        }
        if ((!(StringUtils2.isEmpty(albumFrom.score))) && (StringUtils2.isEmpty(albumTo.score))) {
            albumTo.score = albumFrom.score;
        }
        if ((!(StringUtils2.isEmpty(albumFrom.pCount))) && (StringUtils2.isEmpty(albumTo.pCount))) {
            albumTo.pCount = albumFrom.pCount;
        }
        albumTo.sourceCode = albumFrom.sourceCode;
        albumTo.is3D = albumFrom.is3D;
        albumTo.isSeries = albumFrom.isSeries;
        albumTo.addTime = albumFrom.addTime;
        if ((!(StringUtils2.isEmpty(albumFrom.initIssueTime))) && (StringUtils2.isEmpty(albumTo.initIssueTime))) {
            albumTo.initIssueTime = albumFrom.initIssueTime;
        }
        if (StringUtils2.isEmpty(albumTo.eventId)) {
            albumTo.eventId = albumFrom.eventId;
        }
        albumTo.site = albumFrom.site;
        if (StringUtils2.isEmpty(albumTo.bkt)) {
            albumTo.bkt = albumFrom.bkt;
        }
        if (StringUtils2.isEmpty(albumTo.area)) {
            albumTo.area = albumFrom.area;
        }
        albumTo.exclusive = albumFrom.exclusive;
        albumTo.isPurchase = albumFrom.isPurchase;
        // Counts overwrite only when the source value is positive, so a zero from a sparse source
        // keeps the target's count.
        if (albumFrom.tvsets > 0) {
            albumTo.tvsets = albumFrom.tvsets;
        }
        if (albumFrom.tvCount > 0) {
            albumTo.tvCount = albumFrom.tvCount;
        }
        albumTo.vipInfo = albumFrom.vipInfo;
        albumTo.type = albumFrom.type;
        albumTo.drm = albumFrom.drm;
        albumTo.vipType = albumFrom.vipType;
        albumTo.epVipType = albumFrom.epVipType;
        albumTo.vipCt = albumFrom.vipCt;
        albumTo.unlockable = albumFrom.unlockable;
        albumTo.interactType = albumFrom.interactType;
        albumTo.videoImageUrl = albumFrom.videoImageUrl;
        if (StringUtils2.isEmpty(albumTo.vid)) {
            albumTo.vid = albumFrom.vid;
        }
        if ((!(StringUtils2.isEmpty(albumFrom.albumPic2))) && (StringUtils2.isEmpty(albumTo.albumPic2))) {
            albumTo.albumPic2 = albumFrom.albumPic2;
        }
        if (albumFrom.contentTypeV2 > 0) {
            albumTo.contentTypeV2 = albumFrom.contentTypeV2;
        }
        LogUtils.d("Player/Lib/Data/VideoUtils", "COPY END: " + DataUtils.albumDetailString(albumTo));
    }

    /**
     * Builds a new list of clones; null or empty input yields an empty list, never null.
     */
    public static List<IVideo> cloneVideos(List<IVideo> videolistfrom) {
        List<IVideo> videolistReturn = new ArrayList();
        if ((videolistfrom == null) || (videolistfrom.isEmpty())) {
            return videolistReturn;
        }
        Iterator<IVideo> vit = videolistfrom.iterator();
        while (vit.hasNext()) {
            IVideo video = vit.next();
            videolistReturn.add(video.clone());
        }
        return videolistReturn;
    }

    public static IVideo createVideoItem(SourceType sourceType, Album album) {
        VideoItem videoBase;
        // The carousel test comes first, so CAROUSEL gets live type 3 even if
        // SourceTypeUtils.isLive also accepts it. Live and push-live sources get 2, and every
        // other source gets 0.
        if (SourceType.CAROUSEL != sourceType) {
            videoBase = new VideoItem(album);
        } else {
            videoBase = new CarouselVideoItem(album);
        }
        if (sourceType == SourceType.CAROUSEL) {
            videoBase.setLiveType(3);
        } else if ((SourceTypeUtils.isLive(sourceType)) || (sourceType == SourceType.PUSH_LIVE) || (sourceType == SourceType.PUSH_QRCODE_LIVE)) {
            videoBase.setLiveType(2);
        } else {
            videoBase.setLiveType(0);
        }
        return videoBase;
    }

    public static String toDebugString(IVideo video) {
        return video != null ? video.toString() : "NULL";
    }

    public static Album epgDataToAlbum(EPGData epg) {
        Album album = epg.toAlbum();
        // The content type is set from the EPG after toAlbum, replacing any value toAlbum gave it.
        album.contentType = epg.getContentType();

        return album;
    }

    /**
     * focus takes the subtitle, or the name when the subtitle is empty. A given video supplies
     * qpId, sourceCode, tvCount and tvsets in place of the EPG values, and isSeries is set to 1 in
     * every case.
     */
    public static Album buildAlbumFromEpg(EPGData epg, IVideo video) {
        Album album = epgDataToAlbum(epg);
        if (!(StringUtils2.isEmpty(epg.subTitle))) {
            album.focus = epg.subTitle;
        } else {
            album.focus = epg.name;
        }
        if (video != null) {
            album.qpId = video.getAlbumId();
            album.sourceCode = video.getSourceCode();
            album.tvCount = video.getTvCount();
            album.tvsets = video.getTvSets();
        }
        album.isSeries = 1;

        return album;
    }

    /**
     * Returns null, not an empty list, for null or empty input.
     */
    public static List<Album> videosToAlbums(List<IVideo> videoList) {
        List<Album> list = null;
        if (videoList != null && videoList.size() > 0) {
            list = new ArrayList();
            for (IVideo video : videoList) {
                list.add(video.getAlbum());
            }
        }
        return list;
    }

    /**
     * Checks in priority order: vipCt "0" gives "6", vipCt "1" gives "7", and unlockable 1 gives
     * "5". Otherwise the vipInfo flags give "2" for epIsVip or epIsPkg, "3" for a coupon and "4"
     * for TVOD, and "1" stays when none is set. A null video, or a null vipInfo at that last step,
     * gives an empty string. Example: vipCt null, unlockable 0 and epIsCoupon 1 yield "3".
     */
    public static String getVipType(IVideo video) {
        String vt = "1";
        if (video != null) {
            if ("0".equals(video.getAlbum().vipCt)) {
                vt = "6";
            } else if ("1".equals(video.getAlbum().vipCt)) {
                vt = "7";
            } else if (video.getAlbum().unlockable == 1) {
                vt = "5";
            } else {
                VipInfo info = video.getAlbum().vipInfo;
                if (info != null) {
                    if (info.epIsVip == 1) {
                        vt = "2";
                    } else if (info.epIsPkg == 1) {
                        vt = "2";
                    } else if (info.epIsCoupon == 1) {
                        vt = "3";
                    } else if (info.epIsTvod == 1) {
                        vt = "4";
                    }
                } else {
                    vt = "";
                }
            }
        } else {
            vt = "";
        }
        LogUtils.d("Player/Lib/Data/VideoUtils", "getVt=", vt, " video=", video);
        return vt;
    }

    /**
     * A null album counts as enabled; otherwise only an isDisplayMark equal to "0" turns the mark
     * off.
     */
    public static boolean isDisplayMarkEnabled(Album album) {
        if (album == null)
            return true;
        LogUtils.i("Player/Lib/Data/VideoUtils", new Object[]{"isLiveDisplayMark() isDisplayMark:", album.isDisplayMark});
        return !StringUtils2.isEqual(album.isDisplayMark, "0");
    }

    public static boolean isVideoDisplayMarkEnabled(IVideo video) {
        if (video == null)
            return true;
        return isDisplayMarkEnabled(video.getAlbum());
    }

    /** A live show's trailer can switch to the live program once the program has started (server time). */
    public static boolean canSwitchToLive(IVideo video) {
        // The comparison is inclusive, so a server time equal to the live start already allows the
        // switch.
        return video != null && video.isLiveVipShowTrailer()
                && com.norlelor.video.lib.framework.core.utils.DeviceUtils.getServerTimeMillis() >= video.getLiveStartTime();
    }

    /**
     * Benefit type 2 on the current bit stream counts as preview even when the video's own flag is
     * off; a null level leaves only the video flag.
     */
    public static boolean isPreviewOrBenefit(IVideo video, ILevelBitStream level) {
        return video != null && (video.isPreview() || (level != null && level.getVideoBenefitType() == 2));
    }

    public static boolean isPreviewVideo2(IVideo video, OverlayContext context) {
        // A null context gives false; otherwise the player manager's current bit stream is passed
        // on.
        if (context != null) {
            return isPreviewOrBenefit(video, context.getPlayerManager().getCurrentLevelBitStream());
        }
        return false;
    }

    /**
     * Gives the same answer as isPreviewVideo2, but returns for a null video before reaching the
     * player manager, and logs which rule matched.
     */
    public static boolean checkPreviewVideo(IVideo video, OverlayContext context) {
        if ((video == null) || (context == null)) {
            return false;
        }
        boolean isBo = video.isPreview();
        if (isBo) {
            LogUtils.d("Player/Lib/Data/VideoUtils", "isPreviewVideo() is preview");
            return true;
        }
        ILevelBitStream bs = context.getPlayerManager().getCurrentLevelBitStream();
        if ((bs != null) && (bs.getVideoBenefitType() == 2)) {
            isBo = true;
            LogUtils.d("Player/Lib/Data/VideoUtils", "isPreviewVideo() BitStream.BenefitType.PREVIEW");
            return isBo;
        }

        return isBo;
    }
}
