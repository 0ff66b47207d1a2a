/*
 * Loads album detail data, then the album's episodes, and reports the detail to a DetailCallback
 * with tvQid and defVideoTime taken from the first episode. The two loads run one after the other,
 * with the episode load started from inside the detail callback. setCallback must be called before
 * requestEpisodes, because every path reports through the callback, including the one for a
 * missing loader.
 */
package com.norlelor.video.app.albumdetail.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.loader.DetailLoader;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

import java.util.List;

/**
 * Description: 从EPG、DATA加载EpisodeList
 */
public class EpisodeListJob {
    private DetailLoader detailLoader;
    private AlbumDetailJob.DetailCallback callback;

    public EpisodeListJob(Album album, DetailLoader detailLoader) {
        this.detailLoader = detailLoader;
    }

    public void requestEpisodes() {
        if (detailLoader != null) {
            // Asks for detail data with the flag false and the argument 0. A null result, or one
            // without detail, ends in onError before any episode request is made.
            detailLoader.loadAlbumData(false, 0, new ResultCallback<DetailData>() {
                @Override
                public void onResult(final DetailData result) {
                    if (result == null || result.detail == null) {
                        callback.onError(new ApiException("album from tvApi(EPGData) is null."));
                    } else {
                        detailLoader.loadEpisodes(0, false, new ResultCallback<EpisodeEntity>() {
                            @Override
                            public void onResult(EpisodeEntity result2) {
                                if (result2 != null) {
                                    List<EpisodeEntity.EpisodeItem> episodeList = result2.getEpisodeAlbums();

                                    if (!ListUtils.isEmpty(episodeList)) {
                                        // Only the first episode counts, and its regular album is
                                        // preferred over forecastAlbum.
                                        EpisodeEntity.EpisodeItem episodeItem = episodeList.get(0);
                                        Album episodeAlbum = null;
                                        if (episodeItem.album != null) {
                                            episodeAlbum = episodeItem.album;
                                        } else if (episodeItem.forecastAlbum != null) {
                                            episodeAlbum = episodeItem.forecastAlbum;
                                        }
                                        if (episodeAlbum != null) {
                                            // Changes the album inside the loaded detail, so the
                                            // caller receives that same object with the first
                                            // episode's fields copied in.
                                            result.detail.getAlbum().tvQid = episodeAlbum.tvQid;
                                            result.detail.getAlbum().defVideoTime = episodeAlbum.defVideoTime;
                                            callback.onSuccess(result.detail);
                                            return;
                                        }
                                    }
                                }
                                // Reached when the episode result is null, its list is empty, or
                                // the first item has neither album nor forecastAlbum.
                                callback.onError(new ApiException("album from tvApi(episodeList) is null."));
                            }
                        });
                    }
                }
            });
        } else {
            callback.onError(new ApiException("detailLoader is null"));
        }
    }

    public void setCallback(AlbumDetailJob.DetailCallback callback) {
        this.callback = callback;
    }

}
