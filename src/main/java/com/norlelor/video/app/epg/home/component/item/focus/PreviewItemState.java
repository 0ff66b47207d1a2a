/*
 * Preview item behaviour: show and focus-change events are ignored, focus loss goes to the item's
 * preview focus-lost handler, and transitions are passed on in (to, from) order.
 */
package com.norlelor.video.app.epg.home.component.item.focus;

import com.norlelor.video.app.epg.home.component.item.ItemComponent;

public class PreviewItemState extends ItemState{
    public PreviewItemState(ItemComponent component, int type){
        this.item = component;
    }

    @Override
    public void onShow() {
        // do nothing
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        // do nothing
    }

    @Override
    public void onFocusGained() {

    }

    @Override
    public void onFocusLost() {
        if(item != null)
            item.handlePreviewFocusLost();
    }

    @Override
    public void onTransition(boolean from, boolean to) {
        // Same argument swap as DefaultItemState: to first, then from.
        if(item != null)
            item.handleTransition(to, from);
    }
}
