package com.norlelor.video.app.epg.home.component.item;

/**
 * Exposes an item's display data plus a release hook.
 */
public interface ItemDataProvider extends ComponentPresenter {
    SLVideoItem.ItemData getData();

    void release();
}
