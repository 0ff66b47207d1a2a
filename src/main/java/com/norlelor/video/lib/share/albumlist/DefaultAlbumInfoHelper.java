package com.norlelor.video.lib.share.albumlist;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.player.feature.airecognize.ui.AlbumUtils2;

/**
 * The album kinds of AlbumUtils2 (by type, isSeries and sourceCode) and where a click leads: a
 * playlist opens its list, a series or source album its detail page, a single video plays.
 * The single types count the single kinds: 2 is a single video or unit, 3 adds a single series.
 */
public class DefaultAlbumInfoHelper implements IAlbumInfoHelper {
    @Override
    public AlbumKind getAlbumType(Album album) {
        return AlbumUtils2.getAlbumKind(album);
    }

    @Override
    public JumpKind getJumpType(Album album) {
        if (album != null && album.getType() == AlbumType.PLAYLIST) {
            return JumpKind.PLAY_LIST;
        }
        return AlbumUtils2.isAlbumSeries(album) ? JumpKind.DETAILS : JumpKind.PLAY;
    }

    @Override
    public HistoryJumpKind getHistoryJumpKind(Album album) {
        return AlbumUtils2.isAlbumSeries(album) ? HistoryJumpKind.HISTORY_DETAILS : HistoryJumpKind.HISTORY_PLAY;
    }

    @Override
    public boolean isSingleType2(Album album) {
        AlbumKind kind = getAlbumType(album);
        return kind == AlbumKind.SIGLE_VIDEO || kind == AlbumKind.SIGLE_UNIT;
    }

    @Override
    public boolean isSingleType3(Album album) {
        return AlbumUtils2.isSingleVideo(album);
    }

    @Override
    public boolean isSingleTypeSeries(Album album) {
        return getAlbumType(album) == AlbumKind.SIGLE_SERIES;
    }

    @Override
    public boolean isSingleTypeUnit(Album album) {
        return getAlbumType(album) == AlbumKind.SIGLE_UNIT;
    }
}
