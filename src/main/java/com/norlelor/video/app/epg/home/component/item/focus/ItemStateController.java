/*
 * Holds the current ItemState and forwards each item event to it; setState changes how later
 * events are handled, and while no state is set every call does nothing.
 */
package com.norlelor.video.app.epg.home.component.item.focus;

public class ItemStateController {
    private ItemState state;

    public void show(){
        if(state != null)
            state.onShow();
    }
    public void onFocusChanged(boolean gainFocus){
        if(state != null)
            state.onFocusChanged(gainFocus);
    }

    public void setState(ItemState state){
        // Null is accepted and turns later calls into no-ops.
        this.state = state;
    }

    public void onFocusGained(){
        if(state != null)
            state.onFocusGained();
    }
    public void onFocusLost(){
        if(state != null)
            state.onFocusLost();
    }
    public void onTransition(boolean from, boolean to) {
        if(state != null)
            state.onTransition(from, to);
    }
}
