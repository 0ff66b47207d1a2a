/*
 * Stateless static helpers for the player that classify an IVideo, its Album or a SourceType,
 * build log strings and request query fragments, order bit streams by definition and pick how an
 * album opens. The class has no fields, so calls need no order and share nothing. Several methods
 * build on others: isSpecialBusinessAlbum combines three album checks, cloneWithPositiveId and
 * setVideoSourceByAlbum branch on them, and canSeekNext chains source, video and provider checks.
 * Some methods answer false or "NULL" for null input, while others read video.getAlbum() or album
 * fields with no null check and so need non-null arguments.
 */
package com.norlelor.video.app.player.data.util;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.utils.ContentTypeV2Utils;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.Comparator;

public class DataUtils {
    /**
     * Returned by getJumpKind, which may also return null for album types it does not map.
     */
    public enum JumpKind {
        PLAY,
        DETAILS,
        PLAY_LIST;

        private JumpKind() {
        }
    }

    /**
     * Matches channel ids 6 and 31 only; isDetailPageSourceBusiness and isPrevueAlbum use it to
     * limit their album checks to these two channels.
     */
    public static boolean isPrevueChannelId(int channelId) {
        return channelId == 6 || channelId == 31;
    }

    public static boolean isChannelTypeOne(int value) {
        return value == 1;
    }

    public static boolean isChannelTypeTwoOrThree(int value) {
        return value == 2 || value == 3;
    }

    /**
     * A null video gives false, but a non-null video must have a non-null album, since
     * interactType is read from it directly; only interactType 1 counts.
     */
    public static boolean isBranchVideo(IVideo video) {
        if (video == null || video.getAlbum().interactType != 1) {
            return false;
        }
        return true;
    }

    /**
     * The result is just whether the video source is INSERT; the log line repeats that same value,
     * and a null video returns false without logging.
     */
    public static boolean isInteractInsertVideo(IVideo video) {
        // Starts true and is cleared when the source is not INSERT, so the logged value always
        // equals the returned one.
        boolean bool = true;
        if (video != null) {
            VideoSource videoSource = video.getVideoSource();
            boolean bool2;
            if (videoSource == VideoSource.INSERT) {
                bool2 = true;
            } else {
                bool2 = false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("isInteractInsertVideo, videoSource=");
            sb.append(videoSource);
            sb.append("; isInteractInsert=");
            if (!bool2) {
                bool = false;
            }
            sb.append(bool);
            LogUtils.d("DataUtils", sb.toString());
            return bool2;
        }
        return false;
    }

    /**
     * The end-of-video recommendation tip is not offered over interactive or branch videos
     * (their own story decides what plays next).
     */
    public static boolean isRecommendExcludedType(IVideo video) {
        return video != null && (isInteractVideo(video) || isBranchVideo(video));
    }

    /** Nor over a recommendation's own trailer. */
    public static boolean isRecommendExcludedSource(IVideo video) {
        return video != null && video.getVideoSource() == com.norlelor.video.lib.share.sdk.player.VideoSource.INTER_RECOMMEND_TRAILER;
    }

    /**
     * Accepts interactType 0 or 1, so every video isBranchVideo accepts is accepted here too; as
     * there, the album must be non-null.
     */
    public static boolean isInteractVideo(IVideo video) {
        if (video == null || (video.getAlbum().interactType != 1 && video.getAlbum().interactType != 0)) {
            return false;
        }
        return true;
    }

    /**
     * Null-safe wrapper for logging: a null video prints as "NULL" instead of throwing.
     */
    public static String toFullString(IVideo video) {
        if (video == null) {
            return "NULL";
        }
        return video.toStringFull();
    }

    /**
     * Flags are joined with leading spaces, so the text depends on which are set: coupon and
     * single pay without VIP gives " COUPON SINGLE_PAY", none set gives "", a null video "NULL"
     * and a null album "UNKNOWN".
     */
    public static String getAlbumPayFlags(IVideo video) {
        if (video == null) {
            return "NULL";
        }
        Album album = video.getAlbum();
        if (album != null) {
            StringBuilder builder = new StringBuilder();
            if (album.isVipForAccount()) {
                builder.append("VIP_FOR_ACCOUNT");
            }
            if (album.isCoupon()) {
                builder.append(" COUPON");
            }
            if (album.isSinglePay()) {
                builder.append(" SINGLE_PAY");
            }
            return builder.toString();
        }
        return "UNKNOWN";
    }

    public static String identityHashString(Object object) {
        if (object == null) {
            return "";
        }
        return new StringBuilder().append("@").append(Integer.toHexString(object.hashCode())).toString();
    }

    /**
     * Builds a one-line dump of the album for logs; the nested cast and vipInfo fields are added
     * only when those objects are non-null, so reading them cannot throw.
     */
    public static String albumDetailString(Album album) {
        if (album == null) {
            return "NULL";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Album@");
        builder.append(Integer.toHexString(album.hashCode()));
        builder.append("{");
        builder.append("qpId=");
        builder.append(album.qpId);
        builder.append(", tvQid=");
        builder.append(album.tvQid);
        builder.append(", live_channelId=");
        builder.append(album.live_channelId);
        builder.append(", sourceCode=");
        builder.append(album.sourceCode);
        builder.append(", isLive=");
        builder.append(album.isLive);
        builder.append(", isFlower=");
        builder.append(album.isFlower);
        builder.append(", isSeries=");
        builder.append(album.isSeries());
        builder.append(", playOrder=");
        builder.append(album.order);
        builder.append(", chnId=");
        builder.append(album.chnId);
        builder.append(", initIssueTime=");
        builder.append(album.getInitIssueTime());
        builder.append(", contentType=");
        builder.append(album.getContentType());
        builder.append(", total time=");
        builder.append(album.len);
        builder.append(", issueTime=");
        builder.append(album.time);
        builder.append(", getType()=");
        builder.append(album.getType());
        builder.append(", albumName=");
        builder.append(album.name);
        builder.append(", tvName=");
        builder.append(album.tvName);
        builder.append(", albumSubName=");
        builder.append(album.getAlbumSubName());
        builder.append(", shortName=");
        builder.append(album.shortName);
        builder.append(", focus=");
        builder.append(album.focus);
        builder.append(", isExclusive()=");
        builder.append(album.isExclusivePlay());
        builder.append(", payMarkType=");
        builder.append(album.payMarkType);
        builder.append(", vipType=");
        builder.append(album.vipType);
        builder.append(", isVipForAccount()=");
        builder.append(album.isVipForAccount());
        builder.append(", isSinglePay()=");
        builder.append(album.isSinglePay());
        builder.append(", isCoupon=");
        builder.append(album.isCoupon());
        builder.append(", pic=");
        builder.append(album.pic);
        builder.append(", tvPic=");
        builder.append(album.tvPic);
        builder.append(", tvCount=");
        builder.append(album.tvCount);
        builder.append(", tag=");
        builder.append(album.tag);
        builder.append(", startTime=");
        builder.append(album.startTime);
        builder.append(", endTime=");
        builder.append(album.endTime);
        builder.append(", playTime=");
        builder.append(album.playTime);
        builder.append(", bkt=");
        builder.append(album.bkt);
        builder.append(", area=");
        builder.append(album.area);
        builder.append(", strategy=");
        builder.append(album.strategy);
        builder.append(", cast=");
        builder.append(album.cast);
        // The cast object itself is printed just above even when null; only its inner fields need
        // this guard.
        if (album.cast != null) {
            builder.append(", host=");
            builder.append(album.cast.host);
            builder.append(", actor=");
            builder.append(album.cast.actor);
            builder.append(", toString=");
            builder.append(album.cast.toString());
        }
        // When vipInfo is null its whole block is skipped, and no placeholder text is written for
        // it.
        if (album.vipInfo != null) {
            builder.append(", vipInfo.epPayMarkUrl=");
            builder.append(album.vipInfo.epPayMarkUrl);
            builder.append(", vipInfo.payMarkUrl=");
            builder.append(album.vipInfo.payMarkUrl);
            builder.append(", vipInfo.epIsCoupon=");
            builder.append(album.vipInfo.epIsCoupon);
            builder.append(", vipInfo.epIsPkg=");
            builder.append(album.vipInfo.epIsPkg);
            builder.append(", vipInfo.epIsTvod=");
            builder.append(album.vipInfo.epIsTvod);
            builder.append(", vipInfo.epIsVip=");
            builder.append(album.vipInfo.epIsVip);
            builder.append(", vipInfo.isVip=");
            builder.append(album.vipInfo.isVip);
            builder.append(", vipInfo.isCoupon=");
            builder.append(album.vipInfo.isCoupon);
            builder.append(", vipInfo.isPkg=");
            builder.append(album.vipInfo.isPkg);
            builder.append(", vipInfo.isTvod=");
            builder.append(album.vipInfo.isTvod);
        }
        builder.append(", unlockable=").append(album.unlockable);
        builder.append(", contentTypeV2=").append(album.contentTypeV2);
        builder.append(", isDisplayMark=").append(album.isDisplayMark);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Shorter log form covering ids, names, series and order, type and VIP fields; a null album
     * gives "NULL".
     */
    public static String albumBriefString(Album album) {
        if (album == null) {
            return "NULL";
        }
        return "Album@" + Integer.toHexString(album.hashCode()) + "{qpId=" + album.qpId + "tvQid=" + album.tvQid + ", albumName=" + album.name + ", tvName=" + album.tvName + ", vid=" + album.vid + ", isSeries()=" + album.isSeries() + ", playOrder=" + album.order + ", sourceCode=" + album.sourceCode + ", getType()=" + album.getType() + ", vipType = " + album.vipType + ", getContentType = " + album.getContentType() + "}";
    }

    /**
     * Sorts bit streams by ascending PlayerDataUtils.mapDefinition value, not by the raw
     * definition; if lhs maps to 3 and rhs to 5 the result is -1, so lhs sorts first, and equal
     * mapped values return 0.
     */
    public static class BitStreamDefinitionComparator implements Comparator<ILevelBitStream> {
        @Override // java.util.Comparator
        public int compare(ILevelBitStream lhs, ILevelBitStream rhs) {
            if (PlayerDataUtils.mapDefinition(lhs.getDefinition()) > PlayerDataUtils.mapDefinition(rhs.getDefinition())) {
                return 1;
            }
            if (PlayerDataUtils.mapDefinition(lhs.getDefinition()) < PlayerDataUtils.mapDefinition(rhs.getDefinition())) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * True when any one of the three album checks below holds; each of them returns false for a
     * null album, so this does too.
     */
    public static boolean isSpecialBusinessAlbum(Album album) {
        return isPrevueSeries(album) || isTrailerSeries(album) || isDetailPageSourceBusiness(album);
    }

    /**
     * A non-source VIDEO series whose content type, resolved from contentTypeV2, contentType and
     * chnId together, is PREVUE; isTrailerSeries below is the same test with TRAILER.
     */
    public static boolean isPrevueSeries(Album album) {
        if (album != null && album.type == AlbumType.VIDEO.getValue() && !album.isSourceType() && album.isSeries() && ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.PREVUE) {
            return true;
        }
        return false;
    }

    public static boolean isTrailerSeries(Album album) {
        if (album != null && album.type == AlbumType.VIDEO.getValue() && !album.isSourceType() && album.isSeries() && ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.TRAILER) {
            return true;
        }
        return false;
    }

    /**
     * Needs a source-type VIDEO series in channel 6 or 31 whose resolved content type is CLIP,
     * TRAILER or TITBIT; the result is logged each time, except when the album is null or not a
     * VIDEO, which return early.
     */
    public static boolean isDetailPageSourceBusiness(Album album) {
        if (album == null || album.type != AlbumType.VIDEO.getValue()) {
            return false;
        }
        if (album.isSourceType() && album.isSeries() && isPrevueChannelId(album.chnId) && (ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.CLIP || ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.TRAILER || ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.TITBIT)) {
            LogUtils.d("DataUtils", "isDetailPageSourceBusiness return true");
            return true;
        }
        LogUtils.d("DataUtils", "isDetailPageSourceBusiness return false");
        return false;
    }

    /**
     * Like isDetailPageSourceBusiness but with no channel restriction and with PREVUE also
     * accepted, so every album that passes that check passes this one.
     */
    public static boolean isSourceClipAlbum(Album album) {
        if (album == null || album.type != AlbumType.VIDEO.getValue()) {
            return false;
        }
        if (!album.isSourceType() || !album.isSeries() || !(ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.CLIP || ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.TRAILER || ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.TITBIT || ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.PREVUE)) {
            return false;
        }
        return true;
    }

    /**
     * No null check and no album type check: a null album throws, and any type in channel 6 or 31
     * with a resolved PREVUE content type passes.
     */
    public static boolean isPrevueAlbum(Album album) {
        if (isPrevueChannelId(album.chnId) && ContentTypeV2Utils.getContentTypeV22(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.PREVUE) {
            return true;
        }
        return false;
    }

    /**
     * Returns the same instance unless the album passes isDetailPageSourceBusiness and has a
     * positiveId above zero; only then is a clone made with its tvId set to that id, so with
     * positiveId 0 the caller still holds the original.
     */
    public static IVideo cloneWithPositiveId(IVideo video) {
        if (!isDetailPageSourceBusiness(video.getAlbum()) || video.getAlbum().positiveId <= 0) {
            return video;
        }
        IVideo video2 = video.clone();
        video2.setTvId(String.valueOf(video.getAlbum().positiveId));
        return video2;
    }

    /**
     * Changes the video in place, and only when one of the two checks matches; otherwise the
     * source stays as it was. The two cases cannot overlap, since one needs a source-type album
     * and the other a non-source one.
     */
    public static void setVideoSourceByAlbum(IVideo video) {
        if (isDetailPageSourceBusiness(video.getAlbum())) {
            video.setVideoSource(VideoSource.TRAILER);
        } else if (isTrailerSeries(video.getAlbum())) {
            video.setVideoSource(VideoSource.RELATED_START);
        }
    }

    /**
     * Returns a fragment that begins with "&", meant to be appended to an existing query; without
     * vt it is "&vt=0&dfp=<dfp>&src=<platform>", and with vt it uses vt=2 and adds k_src and
     * vt_prot.
     */
    public static String buildPlayerQuery(PlayerCallback source) {
        boolean isVt = source.isVt();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("&vt=").append(isVt ? 2 : 0).append("&dfp=").append(source.getDfp());
        if (isVt) {
            queryBuilder.append("&src=").append(source.getPlatformCode()).append("&k_src=").append(source.getKSrc()).append("&vt_prot=").append(source.getVtProt());
        } else {
            queryBuilder.append("&src=").append(source.getPlatformCode());
        }
        return queryBuilder.toString();
    }

    /**
     * Same as buildPlayerQuery except that the vt branch leaves out vt_prot.
     */
    public static String buildPlayerQueryLite(PlayerCallback source) {
        boolean isVt = source.isVt();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("&vt=").append(isVt ? 2 : 0).append("&dfp=").append(source.getDfp());
        if (isVt) {
            queryBuilder.append("&src=").append(source.getPlatformCode()).append("&k_src=").append(source.getKSrc());
        } else {
            queryBuilder.append("&src=").append(source.getPlatformCode());
        }
        return queryBuilder.toString();
    }

    /**
     * A null provider means disabled; a non-null provider must return a non-null player feature,
     * because it is read without a check.
     */
    public static boolean isDanmakuEnabled(IConfigProvider configProvider) {
        return configProvider != null && configProvider.getPlayerFeature().getBoolean("enable_danmaku");
    }

    /**
     * The album must be non-null. VIDEO albums are split by the isSeries field (compared with 1)
     * and channel, ALBUM always gives DETAILS, PLAYLIST gives PLAY_LIST, and any other type gives
     * null, which callers must handle.
     */
    public static JumpKind getJumpKind(Album album) {
        if (album.type == AlbumType.VIDEO.getValue()) {
            // Within series, channel 10 is checked first, so a channel 10 feature film gives PLAY
            // even though other feature-film series give DETAILS.
            if (album.isSeries == 1) {
                if (album.chnId == 10) {
                    return JumpKind.PLAY;
                }
                if (album.getContentType() == ContentType.FEATURE_FILM) {
                    return JumpKind.DETAILS;
                }
                return JumpKind.PLAY;
            } else if (album.chnId == 1 || album.chnId == 2 || album.chnId == 4 || album.chnId == 15) {
                return JumpKind.DETAILS;
            } else {
                // In other channels any one pay flag (VIP for account, single pay or coupon) sends
                // the video to DETAILS; a free one plays directly.
                if (album.isVipForAccount() || album.isSinglePay() || album.isCoupon()) {
                    return JumpKind.DETAILS;
                }
                return JumpKind.PLAY;
            }
        } else if (album.type == AlbumType.ALBUM.getValue()) {
            return JumpKind.DETAILS;
        } else {
            if (album.type == AlbumType.PLAYLIST.getValue()) {
                return JumpKind.PLAY_LIST;
            }
            return null;
        }
    }

    /**
     * Each of the six predicates below passes its argument to a single SourceTypeUtils check and
     * adds no logic, so the types each one accepts are exactly those its called check accepts.
     */
    public static boolean isAdSource(SourceType sourceType) {
        return SourceTypeUtils.isPushVod(sourceType);
    }

    public static boolean isTrailerSource(SourceType sourceType) {
        return SourceTypeUtils.isPushQrcode(sourceType);
    }

    public static boolean isCachedSourceType(SourceType sourceType) {
        return SourceTypeUtils.isPushDlna(sourceType);
    }

    public static boolean isOfflineSource(SourceType sourceType) {
        return SourceTypeUtils.isCarousel(sourceType);
    }

    public static boolean isVipSource(SourceType sourceType) {
        return SourceTypeUtils.isPushSource(sourceType);
    }

    public static boolean isRecordSource(SourceType sourceType) {
        return SourceTypeUtils.isPushLive(sourceType);
    }

    /**
     * Sources that play in a card or a preview window (and the start-up ad) rather than on the
     * player page: no diamond-VIP page or toast over them (DiamondVipUnlockHelper).
     */
    public static boolean isExcludedSourceType(SourceType sourceType) {
        return sourceType == SourceType.PERSONALIZE_TAB || sourceType == SourceType.BACKGROUND_CARD
                || sourceType == SourceType.FOCUSED_PREVIEW_SCALE || sourceType == SourceType.STARTUP_AD;
    }

    public static boolean isMultiDimCardSource(SourceType sourceType) {
        return sourceType == SourceType.MULTI_DIM_CARD;
    }

    /**
     * These two also forward to one SourceTypeUtils check each; the called check, not the method
     * name, decides which types pass.
     */
    public static boolean isPlaybackSourceType(SourceType sourceType) {
        return SourceTypeUtils.isLiveSource(sourceType);
    }

    public static boolean isLiveSourceType(SourceType sourceType) {
        return SourceTypeUtils.isPushLiveOrVod(sourceType);
    }

    /**
     * Switching on a null enum throws NullPointerException, so sourceType must be non-null.
     * CAROUSEL maps to carousel mode, the three live types to live mode, and every other type to
     * normal.
     */
    public static IEventInput.EventMode getEventMode(SourceType sourceType) {
        IEventInput.EventMode specialMode;
        switch (sourceType) {
            case CAROUSEL:
                specialMode = IEventInput.EventMode.MODE_CAROUSEL;
                break;
            case LIVE:
            case PUSH_LIVE:
            case PUSH_QRCODE_LIVE:
                specialMode = IEventInput.EventMode.MODE_LIVE;
                break;
            default:
                specialMode = IEventInput.EventMode.MODE_NORMAL;
                break;
        }
        return specialMode;
    }

    /**
     * Exactly five source types count as short video; canSeekNext uses this to let them seek to
     * the next video along with VOD and OPEN_API.
     */
    public static boolean isShortVideoSource(SourceType sourceType) {
        if (sourceType == SourceType.SUI_KE || sourceType == SourceType.SHORT_TO_FEATURE || sourceType == SourceType.SHORT_EXPLORE || sourceType == SourceType.UPLOADER_DETAIL || sourceType == SourceType.AIWATCH_NEW) {
            return true;
        }
        return false;
    }

    /**
     * Both flags must hold, and the video must be non-null.
     */
    public static boolean isSeriesSourceVideo(IVideo video) {
        return video.isSeries() && video.isSourceType();
    }

    /**
     * Runs its checks in order and returns false at the first that fails, logging the reason:
     * source type, branch video, interact insert video, then whether the provider has a next
     * video.
     */
    public static boolean canSeekNext(OverlayContext context) {
        // The source type is read from the provider on each use instead of being kept in a local,
        // so every read goes back to the provider.
        if (context.getVideoProvider().getSourceType() != SourceType.VOD && context.getVideoProvider().getSourceType() != SourceType.OPEN_API && !isShortVideoSource(context.getVideoProvider().getSourceType())) {
            LogUtils.d("DataUtils", "isUsedSeekNext sourcetype=", context.getVideoProvider().getSourceType());
            return false;
        }
        if (isBranchVideo(context.getVideoProvider().getCurrent())) {
            LogUtils.d("DataUtils", "isUsedSeekNext isBranchvideo");
            return false;
        }
        // isInteractInsertVideo writes its own log line each time this check is reached, on top of
        // the reason logged here.
        if (isInteractInsertVideo(context.getVideoProvider().getCurrent())) {
            LogUtils.d("DataUtils", "isUsedSeekNext isInteractInsertVideo");
            return false;
        }
        // This check comes last, so the provider is asked for a next video only after the current
        // video has passed every other test.
        if (!context.getVideoProvider().hasNext()) {
            LogUtils.d("DataUtils", "isUsedSeekNext not hasNext");
            return false;
        }
        LogUtils.d("DataUtils", "isUsedSeekNext true");
        return true;
    }
}
