/*
 * Static helpers that read an IAIWatchVideo to decide what the player shows for it. They work out
 * its title, its feature data and feature type, whether it is a feature film, whether playback
 * should continue within its album, and whether a VIP preview applies. getFeatureData and
 * getFeatureType check the same sources in the same order, which canShowFeatureView relies on.
 * Null videos give neutral results everywhere except isShowPreView2.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

import java.util.List;

public class AIWatchUtils {

    private static String tag = "Player/Ui/AIWatchUtils";

    /**
     * True only when the video has a feature source (VIDEO or ALBUM) and that source's EPG content
     * type is feature film.
     */
    public static boolean canShowFeatureView(IAIWatchVideo aiWatchVideo) {
        LogUtils.d(tag, "canShowFeatureView video= ", aiWatchVideo);
        VideoFeatureType featureType = getFeatureType(aiWatchVideo);
        LogUtils.d(tag, "canShowFeatureView featureType= ", featureType);
        EPGData featureData = AIWatchUtils.getFeatureData(aiWatchVideo);
        if (featureType == VideoFeatureType.VIDEO || featureType == VideoFeatureType.ALBUM) {
            if (AIWatchUtils.isFeatureEpg(featureData)) {
                LogUtils.d(tag, "canShowFeatureView true");
                return true;
            }
        }
        return false;
    }

    /**
     * 从给到的 IAIWatchVideo 中提取节目名
     */
    public static String getDisplayTitle(IAIWatchVideo video) {
        // A null video gives an empty string. An element album's name wins; otherwise tvName is
        // used, falling back to shortName when tvName is empty.
        String videoName = "";
        LogUtils.d(tag, "getAIWatchVideoDisPlayTitle() video=", video);
        if (video != null) {
            if (video.getElementAlbum() != null) {
                videoName = video.getElementAlbum().toAlbum().name;
                LogUtils.d(tag, "getAIWatchVideoDisPlayTitle() album name=", videoName);
            } else {
                String shortName = video.getShortName();
                videoName = video.getTvName();
                if (StringUtils.isEmpty(videoName)) {
                    videoName = shortName;
                }

                LogUtils.d(tag, "getAIWatchVideoDisPlayTitle() video name=", videoName);
            }
        }

        return videoName;
    }

    /**
     * Checks in priority order: the video's feature video, its feature album, then its parent's
     * feature album. Returns null when none exists.
     */
    public static EPGData getFeatureData(IAIWatchVideo video) {
        EPGData featureData = null;
        LogUtils.d(tag, "getAIWatchVideoFeatureData() video=", video);
        if (video != null) {
            if (video.getFeatureVideo() != null) {
                featureData = video.getFeatureVideo();
            } else if (video.getFeatureAlbum() != null) {
                featureData = video.getFeatureAlbum();
            } else if (video.getParentVideo() != null) {
                if (video.getParentVideo().getFeatureAlbum() != null) {
                    featureData = video.getParentVideo().getFeatureAlbum();
                }
            }
        }


        LogUtils.d(tag, "getAIWatchVideoFeatureData() featureData= ", featureData);
        return featureData;
    }

    /**
     * Uses the same order as getFeatureData, giving VIDEO, ALBUM or ALBUM (via the parent).
     * Returns DEFAULT for a null video or when no source exists.
     */
    public static VideoFeatureType getFeatureType(IAIWatchVideo video) {
        LogUtils.d(tag, "getAIWatchVideoFeatureType() video=", video);
        VideoFeatureType featureType = VideoFeatureType.DEFAULT;
        if (video != null) {
            LogUtils.d(tag, "getAIWatchVideoFeatureType() video.getFeatureAlbum()="
                    , video.getFeatureAlbum());
            if (video.getFeatureVideo() != null) {
                featureType = VideoFeatureType.VIDEO;
            } else if (video.getFeatureAlbum() != null) {
                featureType = VideoFeatureType.ALBUM;
            } else if (video.getParentVideo() != null) {
                if (video.getParentVideo().getFeatureAlbum() != null) {
                    featureType = VideoFeatureType.ALBUM;
                }
            }

        }
        LogUtils.d(tag, "getAIWatchVideoFeatureType() type=", featureType);
        return featureType;
    }

    /**
     * A video with sub-videos is an album and continues only if it has more than one. A child
     * continues unless it is the last of its parent's sub-videos, compared by reference. Example:
     * parent [a, b, c] gives true for b and false for c. Without sub-videos or a parent, the
     * result is false.
     */
    public static boolean isAlbumAutoPlay2(IAIWatchVideo video) {
        if (video == null) {
            return false;
        }
        List<IAIWatchVideo> subVideos = null;
        if (!ListUtils.isEmpty(video.getSubVideos())) {
            LogUtils.d(tag, "isAlbumAutoPlay() video is a album");
            subVideos = video.getSubVideos();
            if (subVideos.size() == 1) {
                return false;
            } else {
                return true;
            }
        } else {
            IAIWatchVideo parentVideo = video.getParentVideo();
            LogUtils.d(tag, "isAlbumAutoPlay() parentVideo = ", parentVideo);
            if (parentVideo != null) {
                LogUtils.d(tag, "isAlbumAutoPlay() video belong to a album");
                subVideos = parentVideo.getSubVideos();
                if (ListUtils.isEmpty(subVideos)) {
                    return false;
                }
                if (video == subVideos.get(subVideos.size() - 1)) {
                    return false;
                } else {
                    LogUtils.d(tag, "isAlbumAutoPlay() video is not the last");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the EPG's numeric content type with FEATURE_FILM's value; null gives false.
     */
    public static boolean isFeatureEpg(EPGData epgData) {
        LogUtils.d(tag, "isFeatureVideo() epgData= ", epgData);
        if (epgData == null) {
            return false;
        }
        LogUtils.d(tag, "isFeatureVideo() epgData type= ", epgData.getContentType());
        return epgData.getContentType() == ContentType.FEATURE_FILM.getValue();
    }

    /**
     * Compares the enum directly; null gives false.
     */
    public static boolean isFeatureVideo2(IAIWatchVideo video) {
        LogUtils.d(tag, "isFeatureVideo() video= ", video);
        if (video == null) {
            return false;
        }
        LogUtils.d(tag, "isFeatureVideo() type= ", video.getContentType());
        return video.getContentType() == ContentType.FEATURE_FILM;
    }

    /**
     * True only for a non-VIP user watching a VIP video. Both callback and video are dereferenced,
     * so neither may be null.
     */
    public static boolean isShowPreView2(PlayerCallback callback,
                                         com.norlelor.video.lib.share.sdk.player.data.aiwatch
                                                 .IAIWatchVideo video) {
        LogUtils.d(tag, "isShowPreView() video= ", video);
        boolean isShowVip = false;
        boolean isVip = callback.isVip();
        boolean vip = video.isVip();
        isShowVip = ((isVip == false) && (vip == true) ? true : false);

        LogUtils.d(tag, "isShowPreView() isShowVip= ", isShowVip);
        return isShowVip;
    }

    public enum VideoFeatureType {
        VIDEO, ALBUM, DEFAULT,
    }
}
