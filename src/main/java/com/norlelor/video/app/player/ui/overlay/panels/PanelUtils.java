package com.norlelor.video.app.player.ui.overlay.panels;

import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.PlayerJumpUtils;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * Which rows the player's menu panel builds for a video (MenuContentsCreator): the one associative
 * row (episodes, course, trailers, program, bodan, related playlist, recommendations, suike) and
 * the entries of the common settings row. Each check reads the video, its source and the player's
 * data as the tree's helpers name them.
 */
public class PanelUtils {

    /** Prevue and trailer series and detail-page source albums: the rows for a feature are left out. */
    public static boolean isSpecialVideo(IVideo video) {
        return video != null && DataUtils.isSpecialBusinessAlbum(video.getAlbum());
    }

    /** The story line (HD map) entry: interactive videos have one. */
    public static boolean isHdMapVisible(IVideo video) {
        return video != null && DataUtils.isInteractVideo(video);
    }

    /** The "more" row's skip head and tail entry: only a video that has a head or a tail to skip. */
    public static boolean isSkipHeadTailSupported(IVideo video) {
        return video != null && (video.getHeaderTime() > 0 || video.getTailTime() > 0);
    }

    /** The "more" row's screen ratio entry (original / full screen): on-demand videos only. */
    public static boolean isScreenRatioSupported(IVideo video, SourceType sourceType) {
        return video != null && SourceTypeUtils.isOnDemand(sourceType);
    }

    /**
     * A video pushed from a phone. Push is the play's SourceType (PUSH_*), which the scene actions do
     * not get, and the tree marks no IVideo itself as pushed: no video answers yes here.
     */
    public static boolean isPushVideo(IVideo video) {
        return false;
    }

    /** The auto-play-next switch: only where the player can go on to a next video. */
    public static boolean isNextEpisodeVisible(OverlayContext overlayContext) {
        return DataUtils.canSeekNext(overlayContext);
    }

    public static boolean isAiRecogVisible(IVideo video, SourceType sourceType) {
        return video != null && SourceTypeUtils.isOnDemand(sourceType) && !DataUtils.isShortVideoSource(sourceType);
    }

    /** The resolution shortcut entries ("ra_" keys) need the player's level bit streams. */
    public static boolean isRaVisible(IVideo video, OverlayContext overlayContext) {
        return video != null && !ListUtils.isEmpty(overlayContext.getPlayerManager().getLevelBitStreamList());
    }

    /**
     * The level named by a "ra_" key ("ra_4" is level 4); Integer.MIN_VALUE when the key names
     * none.
     */
    public static int getRaIndex(SourceType sourceType, String key, IVideo video, OverlayContext overlayContext) {
        if (key == null || !key.startsWith("ra_")) {
            return Integer.MIN_VALUE;
        }
        try {
            return Integer.parseInt(key.substring(3));
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** Watching only one star needs the video's star list. */
    public static boolean isOnlyTaVisible(IVideo video) {
        return video != null && !ListUtils.isEmpty(video.getStarList());
    }

    /** Dubbing is offered when the video has more than one language. */
    public static boolean isDubVisible(SourceType sourceType, OverlayContext overlayContext) {
        return SourceTypeUtils.isOnDemand(sourceType) && overlayContext.getPlayerManager().getLanguageList() != null
                && overlayContext.getPlayerManager().getLanguageList().size() > 1;
    }

    /** Looping one video is for single films. */
    public static boolean isSingleLoopVisible(IVideo video, OverlayContext overlayContext) {
        return video != null && !video.isSeries() && SourceTypeUtils.isOnDemand(overlayContext.getVideoProvider().getSourceType());
    }

    /** The voice scene's loop action: the same single films (SceneActionProvider). */
    public static boolean isSingleLoopSupported(IVideo video, OverlayContext overlayContext) {
        return isSingleLoopVisible(video, overlayContext);
    }

    public static boolean isSpeedVisible(IVideo video, SourceType sourceType) {
        return video != null && SourceTypeUtils.isOnDemand(sourceType);
    }

    public static boolean isJumpVisible(IVideo video, SourceType sourceType) {
        return video != null && PlayerJumpUtils.getJumpFeatureType(video, sourceType) != PlayerJumpUtils.JumpFeatureType.NULL;
    }

    /** Skipping the head and tail is a setting of on-demand series. */
    public static boolean isTipVisible(IVideo video, SourceType sourceType) {
        return video != null && video.isSeries() && SourceTypeUtils.isOnDemand(sourceType);
    }

    /** A video recommended on its own gets the related row of its playlist. */
    public static boolean isRelatedVisible(IVideo video, SourceType sourceType, VideoDataModel videoDataModel) {
        return video != null && video.getVideoSource() == VideoSource.SIGNLE_RECOMMEND && videoDataModel != null
                && !ListUtils.isEmpty(videoDataModel.getCurrentPlaylist());
    }

    public static boolean isEpisodeType(IVideo video, SourceType sourceType, VideoDataModel videoDataModel) {
        return video != null && video.isSeries() && !video.isSourceType() && SourceTypeUtils.isOnDemand(sourceType);
    }

    /** Course videos are the knowledge business's (business type 3). */
    public static boolean isCourseListVideo(IVideo video) {
        return PlayerUtils2.isSpecialBusiness(video);
    }

    public static boolean isTrailerType(IVideo video, SourceType sourceType, VideoDataModel videoDataModel) {
        return video != null && (DataUtils.isTrailerSource(sourceType) || DataUtils.isSourceClipAlbum(video.getAlbum()));
    }

    /** Programs are dated series (source-type series such as variety shows). */
    public static boolean isProgramType(IVideo video, SourceType sourceType) {
        return video != null && DataUtils.isSeriesSourceVideo(video);
    }

    public static boolean isBodanType(IVideo video, SourceType sourceType) {
        return BundleUtils.isBodanOrDailyNews(sourceType);
    }

    public static boolean isRelatedType(IVideo video, VideoDataModel videoDataModel) {
        return videoDataModel != null && !ListUtils.isEmpty(videoDataModel.getCurrentPlaylist());
    }

    public static boolean isRecommendType(IVideo video, SourceType sourceType, VideoDataModel videoDataModel) {
        return videoDataModel != null && !ListUtils.isEmpty(videoDataModel.getRecommendations());
    }

    public static boolean isSuikeType(IVideo video, SourceType sourceType) {
        return DataUtils.isShortVideoSource(sourceType);
    }
}
