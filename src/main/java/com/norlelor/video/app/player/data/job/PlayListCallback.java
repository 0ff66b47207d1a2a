/*
 * Handles the super playlist response for FetchSuperPlaylistJob. Each EPG entry becomes an album;
 * feature films with a usable tvQid are kept, and the list restarts whenever it reaches the
 * current video's album. If the first kept album has type ALBUM, its info is fetched first and
 * nodes are built through PlaylistAlbumCallback; otherwise nodes are built at once. Null results
 * and API errors are reported to the runnable as errors.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.PlayListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.utils.ContentTypeUtils;

import java.util.ArrayList;
import java.util.List;

class PlayListCallback implements IApiCallback<PlayListResult> {
    final FetchSuperPlaylistJob job;
    final JobRunnable runnable;

    PlayListCallback(FetchSuperPlaylistJob job, JobRunnable runnable) {
        this.job = job;
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(PlayListResult playListResult) {
        if (playListResult == null) {
            LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "onException:result is null");
            this.runnable.onError(null);
            return;
        }
        List<EPGData> epgList = playListResult.epg;
        ArrayList<Album> albums = new ArrayList();
        LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", ">>fetchSuperList.onSuccess=", Integer.valueOf(ListUtils.getCount((List) epgList)));
        if (!ListUtils.isEmpty((List) epgList)) {
            for (int i = 0; i < epgList.size(); i++) {
                Album album = VideoUtils.epgDataToAlbum(epgList.get(i));
                ContentTypeV2 contentTypeV2 = ContentTypeUtils.getContentTypeV2(album.contentTypeV2, album.contentType, album.chnId);
                // An album is kept only when its content type resolves to FEATURE_FILM and its
                // tvQid is neither empty nor "0".
                if (!(contentTypeV2 != ContentTypeV2.FEATURE_FILM || StringUtils.isEmpty(album.tvQid) || StringUtils.equals("0", album.tvQid))) {
                    albums.add(album);
                    // keep only the films that follow the current one
                    if (!(this.job.getVideo().getAlbum().qpId == null || !this.job.getVideo().getAlbum().qpId.equals(album.qpId))) {
                        LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "fetchSuperList clear for find qpId ", this.job.getVideo().getAlbum().qpId);
                        albums.clear();
                    }
                }
            }
            LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "fetchSuperList.onSuccess size=", albums, ", ori size=", Integer.valueOf(albums.size()));
        }
        LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", ">>onSuccess filter=", Integer.valueOf(ListUtils.getCount(albums)));
        // An empty list still goes to buildSuperNodes, which turns it into null.
        if (ListUtils.getCount(albums) <= 0 || albums.get(0) == null || albums.get(0).getType() != AlbumType.ALBUM) {
            this.runnable.onLoaded(this.job.buildSuperNodes(albums));
        } else {
            // Only the first album is enriched; the callback then builds nodes from the whole
            // list, which holds that same album object.
            this.job.fetchAlbumInfo(albums.get(0), new PlaylistAlbumCallback(this, albums));
        }
    }

    @Override
    public void onException(ApiException e) {
        LogUtils.d("Player/Lib/Data/FetchSuperPlaylistJob", "onException: code=", e.getCode(), ", msg=", e.getException().getMessage());
        this.runnable.onError(null);
    }
}
