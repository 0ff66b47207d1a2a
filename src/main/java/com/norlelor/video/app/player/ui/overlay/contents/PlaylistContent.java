package com.norlelor.video.app.player.ui.overlay.contents;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.List;

/**
 * The menu's playlist row (program, bodan, related and recommend lists): the trailer row's list of
 * videos under the playlist's title (our reading; MenuContentsCreator passes the menu's sizes and
 * three flags it gives no other use).
 */
public class PlaylistContent extends TrailerListContent {

    /** Told the positions of the items in view when the list stops scrolling. */
    public interface ScrollStopListener {
        void onScrollStopped(List<Integer> idxVisible);
    }

    public PlaylistContent(Context context, PlayerParams playerParams, String title, boolean showPlaying,
                           boolean showIndex, boolean showDesc, SourceType sourceType) {
        super(context, title, sourceType);
    }

    private ScrollStopListener scrollStopListener;
    private IVideo playing;

    public void setScrollStopListener(ScrollStopListener listener) {
        this.scrollStopListener = listener;
    }

    /** The list of the latest episodes (the data model's newest ones) replaces the row's list. */
    public void updateLatestEpisode(List<IVideo> latest) {
        if (latest != null) {
            setData(latest);
        }
    }

    @Override
    public void setSelection(IVideo item) {
        this.playing = item;
        super.setSelection(item);
    }

    /** Back to the playing video when the panel hides. */
    public void resetSelection() {
        if (playing != null) {
            super.setSelection(playing);
        }
    }
}
