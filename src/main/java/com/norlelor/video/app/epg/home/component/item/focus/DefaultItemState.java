/*
 * Default item behaviour: each focus change goes to either gained or leave handling on the item,
 * and transitions are passed through with their arguments swapped into (to, from) order.
 */
package com.norlelor.video.app.epg.home.component.item.focus;

import com.norlelor.video.app.epg.home.component.item.ItemComponent;

public class DefaultItemState extends ItemState {
    public DefaultItemState(ItemComponent component, int type){
        this.item = component;
    }

    @Override
    public void onShow() {
        // do nothing
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        if(item != null){
            // Losing focus here goes to handleFocusLeave, not handleFocusLost; handleFocusLost
            // runs only when onFocusLost is called directly, for example through
            // ItemStateController.onFocusLost.
            if(gainFocus){
                onFocusGained();
            }else{
                onFocusLeave();
            }
        }
    }

    @Override
    public void onFocusGained() {
        if(item != null)
            item.handleFocusGained();
    }

    @Override
    public void onFocusLost() {
        if(item != null)
            item.handleFocusLost();
    }

    @Override
    public void onTransition(boolean from, boolean to) {
        // The item receives to first and from second, the reverse of this method's parameters.
        if(item != null)
            item.handleTransition(to, from);
    }

    public void onFocusLeave(){
        if(item != null){
            item.handleFocusLeave();
        }
    }
}
