package com.norlelor.video.player.feature.ui;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;

/**
 * What an album card shows as its description in the player's lists: a score for the common
 * channels (film, series, cartoon and children: 1, 2, 4, 15, as the album cards elsewhere show the
 * score), the album's own description for a playlist album.
 */
public class AlbumTypeUtils {
    public static boolean isCommonChannel(int chnId) {
        return chnId == 1 || chnId == 2 || chnId == 4 || chnId == 15;
    }

    /** A knowledge-pay album (business type "3"), which gets the knowledge banner on the detail page. */
    public static boolean isKnowledgeAlbum(Album album) {
        return DetailAlbumUtils.isCourse(album);
    }

    /**
     * Its episodes are shown as a list of titled items, not as numbers: the courses of a knowledge
     * album (the player's menu shows them as a gallery of items too).
     */
    public static boolean isListStyle(Album album) {
        return isKnowledgeAlbum(album);
    }

    /** The album's description, trimmed; "" when it has none. */
    public static String getAlbumDesc(Album album) {
        return album == null || TextUtils.isEmpty(album.desc) ? "" : album.desc.trim();
    }
}
