/*
 * Player controller contract for a feed item: view lifecycle typed on a PlayerViewProvider, plus
 * focus, item binding with an event listener, preview info, model attach and detach, and an
 * enabled flag.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;

public interface FeedPlayerController extends IViewLifecycle<PlayerViewProvider> {
    void setFocused(boolean focused);
    void bindItem(Item item, PlayerEventListener eventListener);
    FeedPreviewInfo getPlayerInfo();
    void onModelAttached(ItemInfoModel model);
    void onModelDetached(ItemInfoModel model);
    boolean isEnabled();
}
