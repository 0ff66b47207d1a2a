package com.norlelor.video.player.feature.ui;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * What an album card shows as its description in the player's lists: a score for the common
 * channels (film, series, cartoon and children: 1, 2, 4, 15, as the album cards elsewhere show the
 * score), the album's own description for a playlist album.
 */
public class AlbumTypeUtils {
    public static boolean isCommonChannel(int chnId) {
        return chnId == 1 || chnId == 2 || chnId == 4 || chnId == 15;
    }

    /** The album's description, trimmed; "" when it has none. */
    public static String getAlbumDesc(Album album) {
        return album == null || TextUtils.isEmpty(album.desc) ? "" : album.desc.trim();
    }
}
