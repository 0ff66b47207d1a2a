/*
 * Callbacks for an item view when video starts rendering, with a position provider, or pauses;
 * PlayerListener adds a drawing-rect query and completion, and Info redeclares the base pair.
 */
package com.norlelor.video.app.epg.ui.sl;

import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;

public interface ISLItemView {
    void onVideoStartRending(SLVideoPlayerHelper.PositionProvider positionProvider);
    void onVideoPause();
    interface PlayerListener extends ISLItemView {
        void getPlayerViewDrawingRect(int[] pos);
        void onVideoCompleted();
    }
    interface Info extends ISLItemView {
        @Override
        void onVideoPause();

        @Override
        void onVideoStartRending(SLVideoPlayerHelper.PositionProvider positionProvider);
    }
}
