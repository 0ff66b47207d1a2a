/*
 * Builds the data source for a PUGCVideoParams. videoType 1 gives SuikeDataSource, 2 gives
 * ShortVideoTagDataSource, and any other value gives AIWatchDataSource. Each builder copies chosen
 * param fields into a map under the keys its source reads through getParamValue. For example,
 * uploaderName is stored as "sub_station_id" and coverUrl as "tab_id".
 */
package com.norlelor.video.pugc.datasource;

import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.pugc.video.util.SourceTypeMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:数据源工厂
 */
public class DataSourceFactory {
    public static BaseDataSource createSource(IPUGCVideo.PUGCVideoParams videoParams) {
        // The SourceType is derived once from videoType and passed to every source, which uses it
        // for all video items it creates.
        SourceType sourceType = SourceTypeMapper.toSourceType(videoParams.videoType);
        // 1: 随刻视频, 2: 短视频, 其他: AI自适应流
        switch (videoParams.videoType) {
            // Listing default first does not change dispatch; values 1 and 2 still reach their own
            // cases.
            default:
                return createAiWatchSource(videoParams, sourceType);
            case 2:
                return createShortVideoSource(videoParams, sourceType);
            case 1:
                return createSuikeSource(videoParams, sourceType);
        }
    }

    public static BaseDataSource createAiWatchSource(IPUGCVideo.PUGCVideoParams videoParams, SourceType sourceType) {
        Map<String, String> initParam = buildAiWatchParams(videoParams);
        return new AIWatchDataSource(initParam, sourceType);
    }

    /**
     * The AI watch source reads uploaderName as its sub station id and avatarUrl as the EPG JSON
     * it places at the head of the first page.
     */
    private static Map<String, String> buildAiWatchParams(IPUGCVideo.PUGCVideoParams videoParams) {
        Map<String, String> initParam = new HashMap<>();
        initParam.put("sub_station_id", videoParams.uploaderName);
        initParam.put("video_epg_data", videoParams.avatarUrl);
        return initParam;
    }

    public static BaseDataSource createShortVideoSource(IPUGCVideo.PUGCVideoParams videoParams, SourceType sourceType) {
        Map<String, String> initParam = buildShortVideoParams(videoParams);
        return new ShortVideoTagDataSource(initParam, sourceType);
    }

    /**
     * The short video source reads videoUrl as its tag and shareUrl as the video id sent with its
     * initial request.
     */
    private static Map<String, String> buildShortVideoParams(IPUGCVideo.PUGCVideoParams videoParams) {
        Map<String, String> initParam = new HashMap<>();
        initParam.put("short_video_tag", videoParams.videoUrl);
        initParam.put("short_video_id", videoParams.shareUrl);
        return initParam;
    }

    public static BaseDataSource createSuikeSource(IPUGCVideo.PUGCVideoParams videoParams, SourceType sourceType) {
        Map<String, String> initParam = buildSuikeParams(videoParams);
        return new SuikeDataSource(initParam, sourceType);
    }

    /**
     * The Suike source reads coverUrl as the page id it renders.
     */
    private static Map<String, String> buildSuikeParams(IPUGCVideo.PUGCVideoParams videoParams) {
        Map<String, String> initParam = new HashMap<>();
        initParam.put("tab_id", videoParams.coverUrl);
        return initParam;
    }

}
