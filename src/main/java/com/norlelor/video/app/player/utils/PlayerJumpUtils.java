/*
 * Decides how the player jumps from a short video to related feature content, and starts that
 * jump. getJumpFeatureType classifies the current video as an episode jump, an album jump or no
 * jump, using the source type and the album data the video carries. jumpToFeatureFromShortVideo
 * reads the current video and source type from the OverlayContext's video provider and gets the
 * jump type. It then picks a block name: the caller's, or else getFatherBlockName's default for
 * that source. Finally it opens the detail page for a copy of the target video's album through
 * ActionUtils.toDetailPage.
 */
package com.norlelor.video.app.player.utils;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.VideoChecker;
import com.norlelor.video.app.player.data.model.BIRecomPingbackListDataModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.share.player.framework.OverlayContext;

public class PlayerJumpUtils {
    public static JumpFeatureType getJumpFeatureType(IVideo currentVideo, SourceType sourceType) {
        LogUtils.d("PlayerJumpUtils", "getJumpFeatureType  SourceType = ", sourceType, " , Video = ", currentVideo);
        // A null video or null source type yields NULL before any album data is read.
        if (null == currentVideo || sourceType == null) {
            return JumpFeatureType.NULL;
        }
        JumpFeatureType jumpFeatureType;
        switch (sourceType) {
            case SHORT_TO_FEATURE:
            case SHORT_EXPLORE:
            case SUI_KE:
            case UPLOADER_DETAIL: {
                // 当前单视频（个人主页/微视频）
                Album currentAlbumInfo = currentVideo.getAlbum();
                if (currentAlbumInfo == null) {
                    return JumpFeatureType.NULL;
                } else {
                    // Either a long-video EPG or positiveId > 0 selects JUMP_EPISODE before qpId
                    // is examined at all.
                    if (currentAlbumInfo.longVideoEpg != null || currentAlbumInfo.positiveId > 0) {
                        jumpFeatureType = JumpFeatureType.JUMP_EPISODE;
                    } else if (!VideoChecker.isValidAlbumId(currentAlbumInfo.qpId) || StringUtils2.isEqual(currentAlbumInfo.qpId, currentAlbumInfo.tvQid)) {
                        jumpFeatureType = JumpFeatureType.NULL;
                    } else {
                        jumpFeatureType = JumpFeatureType.JUMP_ALBUM;
                    }
                }
                break;
            }
            // Episode data is checked first, so a video carrying both episode and album feature
            // data is treated as an episode jump.
            case AIWATCH_NEW: {
                // 当前session信息流。
                if (currentVideo.getFeatureEpisodeVideoData() != null) {
                    //当前为剧集
                    jumpFeatureType = JumpFeatureType.JUMP_EPISODE;
                } else if (currentVideo.getFeatureAlbumVideoData() != null) {
                    jumpFeatureType = JumpFeatureType.JUMP_ALBUM;
                } else {
                    jumpFeatureType = JumpFeatureType.NULL;
                }
                break;
            }
            // Every other source type gets NULL, whatever album data the video has.
            default: {
                jumpFeatureType = JumpFeatureType.NULL;
            }
        }
        return jumpFeatureType;
    }

    // 如果业务没有专有父blockName，就根据sourceType拼一个之前用的父blockName
    public static String getFatherBlockName(SourceType st) {
        String fatherBlockName;
        // Maps each of the five short-video source types to a fixed father block name; any other
        // source type returns an empty string.
        switch (st) {
            case SHORT_TO_FEATURE:
                fatherBlockName = "slcon_father";
                break;
            case SHORT_EXPLORE:
                fatherBlockName = "st_exp_father";
                break;
            case AIWATCH_NEW:
                fatherBlockName = "short_mix_father";
                break;
            case UPLOADER_DETAIL:
                fatherBlockName = "iqiyihao_detail";
                break;
            case SUI_KE:
                fatherBlockName = "suike_father";
                break;
            default:
                fatherBlockName = "";
                break;
        }
        return fatherBlockName;
    }

    public static void jumpToFeatureFromShortVideo(String logTag, OverlayContext overlayContext, IVideo videoShowTipBanner, String blockNameParam) {
        // Returns with no jump when either the context or the target video is null.
        if(overlayContext==null || videoShowTipBanner == null){
            return;
        }
        Context context=overlayContext.getActivityContext();
        //需要注意下当前传入的参数为什么，进行合理的跳转逻辑
        final IVideo currentVideo = overlayContext.getVideoProvider().getCurrent();
        final SourceType sourceType = overlayContext.getVideoProvider().getSourceType();
        LogUtils.d("PlayerJumpUtils", "shortVideoJumpToFeature LogTAG = ", logTag,
                "featureVideo = ", videoShowTipBanner, " , currentVideo = ", currentVideo, " \n  sourceType = ", sourceType);

        // Also returns without jumping when the provider has no current video or no source type.
        if (currentVideo == null || sourceType == null) {
            return;
        }
        // 进行跳转逻辑判断
        PlayerJumpUtils.JumpFeatureType jumpType = PlayerJumpUtils.getJumpFeatureType(currentVideo, sourceType);
        Album jumpDstInfo = videoShowTipBanner.getAlbum().copy();
        // An empty blockNameParam falls back to the source type's father block name. For example,
        // SUI_KE becomes "suike_father".
        String finalBlockName = StringUtils.isEmpty(blockNameParam) ? PlayerJumpUtils.getFatherBlockName(sourceType) : blockNameParam;
        PlayParams playParams = new PlayParams();
        if (sourceType == SourceType.SHORT_TO_FEATURE) {
            // Only SHORT_TO_FEATURE carries BI recommendation data. It is looked up by the current
            // video's tvId, not the banner video's, and placed in mPriorityExt1.
            BIRecomPingbackListDataModel biRecomDM = overlayContext.getDataModel(BIRecomPingbackListDataModel.class);
            String biRecomData = biRecomDM.getBIRecomPingbackMap().get(currentVideo.getTvId());
            playParams.mPriorityExt1 = biRecomData;
        }

        // These are exactly the five source types getJumpFeatureType can classify. For them, a
        // NULL jump type matches no case below and opens nothing.
        if (sourceType == SourceType.AIWATCH_NEW ||
                (sourceType == SourceType.SHORT_TO_FEATURE ||
                        sourceType == SourceType.SUI_KE ||
                        sourceType == SourceType.SHORT_EXPLORE ||
                        sourceType == SourceType.UPLOADER_DETAIL)) {
            switch (jumpType) {
                case JUMP_EPISODE:
                    // playTime is set to -1 on the copied album before the detail page opens.
                    jumpDstInfo.playTime = -1;
                    ActionUtils.toDetailPage(context, jumpDstInfo, finalBlockName, playParams);
                    break;
                case JUMP_ALBUM:
                    String jumpEpisodeId = jumpDstInfo.qpId;
                    String curEpisodeId = currentVideo.getAlbumId();
                    if (StringUtils.equals(jumpEpisodeId, curEpisodeId)) {
                        jumpDstInfo.playTime = -1;
                    } else {
                        jumpDstInfo.playTime = -1;
                    }
                    // The album jump uses the longer toDetailPage overload, passing 4, an empty
                    // string and null in addition to the block name and play params.
                    ActionUtils.toDetailPage(context, jumpDstInfo, 4, finalBlockName, playParams, "", null);
                    break;
            }
        } else {
            // Any other source type ignores the jump type and block name. It opens the detail page
            // with the fixed block "player_hint_video" and a newly constructed PlayParams.
            ActionUtils.toDetailPage(overlayContext.getActivityContext(), jumpDstInfo, "player_hint_video", new PlayParams());
        }
    }

    /**
     * Result of getJumpFeatureType. Within the five short-video source types,
     * jumpToFeatureFromShortVideo opens a page for JUMP_EPISODE and JUMP_ALBUM and does nothing
     * for NULL.
     */
    public enum JumpFeatureType {
        JUMP_EPISODE, // 跳转到剧集详情页
        JUMP_ALBUM,   // 跳转到专辑详情页
        NULL          // 不支持跳转
    }
}
