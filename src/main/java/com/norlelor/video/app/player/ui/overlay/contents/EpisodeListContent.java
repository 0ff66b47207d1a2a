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

    private int showType;

    /** How the panel shows the episodes (MenuPanelOverlay's show type), kept for the row. */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /** The panel's show animation starts: the list keeps its place (the trailer row does not animate). */
    public void onAnimStart() {
    }

    /** The panel's show animation ended: the list shows its selection. */
    public void onAnimEnd() {
        show();
    }
}
