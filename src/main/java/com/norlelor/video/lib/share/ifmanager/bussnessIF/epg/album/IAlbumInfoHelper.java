package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * Tells what kind of album an Album is, and where a click on it (or on its play history) leads.
 */
public interface IAlbumInfoHelper {
    enum AlbumKind {
        SIGLE_VIDEO, SIGLE_UNIT, SIGLE_SERIES, SERIES_ALBUM, SOURCE_ALBUM
    }

    enum JumpKind {
        PLAY, DETAILS, PLAY_LIST
    }

    enum HistoryJumpKind {
        HISTORY_PLAY, HISTORY_DETAILS, HISTORY_XIN_YING_SPORT, HISTORY_SCN_PLUGIN_ALBUM_DETAIL
    }

    AlbumKind getAlbumType(Album album);

    JumpKind getJumpType(Album album);

    HistoryJumpKind getHistoryJumpKind(Album album);

    boolean isSingleType2(Album album);

    boolean isSingleType3(Album album);

    boolean isSingleTypeSeries(Album album);

    boolean isSingleTypeUnit(Album album);
}
