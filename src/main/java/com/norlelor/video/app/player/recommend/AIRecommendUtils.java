/*
 * Static helpers for the recommendation flow. They flatten recommend data into a video list, check
 * channel-based eligibility, and decide from the next video whether the current one ends its run.
 */
package com.norlelor.video.app.player.recommend;

import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;

public class AIRecommendUtils {
    /**
     * Never returns null: null data or a null recommendVideos list gives an empty list, otherwise
     * each entry's mFeatureVideo in order.
     */
    public static List<IVideo> toVideoList(AIRecommendData data) {
        List<IVideo> list = new ArrayList<>();
        if (data != null
                && data.recommendVideos != null) {
            for (AIRecommendData.RecommendVideo recommendVideo : data.recommendVideos) {
                list.add(recommendVideo.mFeatureVideo);
            }
        }
        return list;
    }

    /**
     * 功能：是否初步判定使用智能推荐
     */
    public static boolean isPreliminaryUseInterRecom(IVideo video) {
        // A null video is never eligible.
        if (video == null) {
            LogUtils.d(TAG, "getPreliminaryUseInterRecom video is null");
            return false;
        }
        int channelType = video.getChannelId();
        //频道1、2、6使用智能推荐
        return channelType == 1 ||
                channelType == 2 ||
                channelType == 6;
    }

    /**
     * A null current video gives false and a null next video gives true. For channels 1 and 2, an
     * episode followed by a non-episode is last. For channel 6, an episode followed by a
     * non-episode is last, and so is a trailer followed by neither. Every other case, including
     * other channels, gives false. Example: a channel 6 trailer followed by an episode gives
     * false.
     */
    public static boolean isLastVideo(IVideo currentVideo, IVideo nextVideo) {
        LogUtils.d(TAG, "isLastVideo() currentVideo:", currentVideo);
        LogUtils.d(TAG, "isLastVideo() nextVideo:", nextVideo);
        if (currentVideo == null) return false;
        if (nextVideo == null) {
            LogUtils.d(TAG, "isLastVideo() is last video");
            return true;
        }
        if (currentVideo.getChannelId() == 2 || currentVideo.getChannelId() == 1) {
            if (currentVideo.getVideoSource() == VideoSource.EPISODE && nextVideo.getVideoSource() != VideoSource.EPISODE) {
                LogUtils.d(TAG, "isLastVideo() is last video channelId：", currentVideo.getChannelId());
                return true;
            }
        } else if (currentVideo.getChannelId() == 6) {
            if (currentVideo.getVideoSource() == VideoSource.EPISODE) {
                if (nextVideo.getVideoSource() != VideoSource.EPISODE) {
                    LogUtils.d(TAG, "isLastVideo() is variety episode last video");
                    return true;
                }
            } else if (currentVideo.getVideoSource() == VideoSource.TRAILER) {
                if (nextVideo.getVideoSource() != VideoSource.EPISODE && nextVideo.getVideoSource() != VideoSource.TRAILER) {
                    LogUtils.d(TAG, "isLastVideo() is variety trailer last video");
                    return true;
                }
            }
        }
        LogUtils.d(TAG, "isLastVideo() return false");
        return false;
    }

    private static final String TAG = "Player/recommend/AIRecommendUtils";
}
