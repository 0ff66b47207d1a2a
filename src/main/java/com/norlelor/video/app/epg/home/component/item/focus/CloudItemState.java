/*
 * Cloud-style item state that forwards show, focus-loss and transition events to the wrapped item
 * component, with each call guarded against a null item.
 */
package com.norlelor.video.app.epg.home.component.item.focus;

import com.norlelor.video.app.epg.home.component.item.ItemComponent;

public class CloudItemState extends ItemState {
    public CloudItemState(ItemComponent component, int type){
        this.item = component;
    }

    @Override
    public void onShow() {
        if(item != null){
            // Among the states here, only this one does anything on show.
            item.handleCloudShow();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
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
        if(item != null){
            // from takes precedence and to is then ignored; e.g. (true, true) calls only
            // handleTransitionFrom, while (false, true) calls handleTransitionTo(true).
            if(from){
                item.handleTransitionFrom();
            }else {
                item.handleTransitionTo(to);
            }
        }
    }
}
