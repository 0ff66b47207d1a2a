/*
 * Contract for fetching episode data through a ResultCallback: one call gets album info for a
 * single episode by album, channel and episode id, the other an album's episode list, with cache
 * and paging switches.
 */
package com.norlelor.video.lib.share.detail.data;

import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;

public interface DetailDataLoader {
    void getSingleEpisodeList(String albumId, String channelId, String episodeId, boolean useCache, ResultCallback<AlbumInfoResult> callback);
    void getEpisodeList(String albumId, boolean useCache, boolean isPaging, ResultCallback<EpisodeListEntity> callback);
}
