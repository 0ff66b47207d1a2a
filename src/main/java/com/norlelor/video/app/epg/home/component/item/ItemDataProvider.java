package com.norlelor.video.app.epg.home.component.item;

/**
 * Exposes an item's display data plus a release hook.
 */
public interface ItemDataProvider extends ComponentPresenter {
    SLVideoItem.ItemData getData();

    void release();

    /** The item's view was shown: the player starts there when the item may play. */
    void onItemShow();
}
