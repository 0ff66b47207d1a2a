package com.norlelor.video.lib.share.detail.data;

import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;

/**
 * Detail page data is delivered through ResultCallback rather than as a return value.
 */
public interface DetailDataLoader {
    void loadAlbumInfo(String albumId, String sourceCode, String tvId, boolean isCollect, ResultCallback<AlbumInfoResult> callback);
    void loadEpisodeList(String albumId, boolean fetchLatestData, boolean fetchAll, ResultCallback<EpisodeListEntity> callback);
}
