package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;

/**
 * The menu's episode row: the trailer row's list of videos under the episodes' title (our
 * reading).
 */
public class EpisodeListContent extends TrailerListContent {
    public EpisodeListContent(Context context, PlayerParams playerParams, String title) {
        super(context, title, null);
    }
}
