package com.norlelor.video.app.player.history;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.DataConfig;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

/**
 * The player's view of the play history: the album of the last record kept for an album id, from
 * the history cache; null when the album has none.
 */
public class AlbumHistoryHelper implements DataConfig {
    @Override
    public Album getAlbumHistory(String albumId) {
        HistoryInfo info = GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(albumId);
        return info == null ? null : info.getAlbum();
    }
}
