/*
 * Presenter contract for a feed item: window-play support and state, pingback start time, row
 * playing state, focus, player controller and preview listener.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import com.norlelor.uikit.contract.ItemContract;

public interface FeedItemPresenter extends ItemContract.Presenter {
    boolean isSupportWindowPlay();
    boolean isWindowPlayEnabled();
    void recordStartTime();
    boolean hasPlayingRow();
    void setFocusedState(boolean focused);
    FeedPlayerController getPlayerController();
    void setPreviewListener(PreviewPlayerListener previewListener);
}
