/*
 * Declares the data side of the album detail page: loading album data, its episodes and EPG data,
 * each delivered through a ResultCallback, plus setting the album load type, reading the request
 * state and releasing resources with destroy.
 */
package com.norlelor.video.app.albumdetail.data.loader;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.flag.request.DetailRequestManager;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

public interface DetailLoader {

    void destroy();

    DetailDataLoader getDataLoader();

    /**
     * Note the argument order: the reset flag comes before albumId here but after it in
     * loadEpisodes.
     */
    void loadAlbumData(boolean isResetAlbumList, long albumId, ResultCallback<DetailData> callback);

    void loadEpisodes(long albumId, boolean isResetAlbumList, ResultCallback<EpisodeEntity> callback);

    void loadEpg(String vrsAlbumId, String albumStatisticsTC, ResultCallback<EPGData> callback);

    void setLoadType(DetailAlbumLoader.LoadType loadType);

    DetailRequestManager getAlbumState();
}
