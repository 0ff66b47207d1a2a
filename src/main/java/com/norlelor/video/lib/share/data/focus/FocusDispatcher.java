/*
 * Asks the subclass, through acceptFocus, whether each FocusItem may take focus. It walks the list
 * in order and stops at the first item that is accepted. A list that is null or empty, or that
 * holds any item without a view, is rejected before any item is offered.
 */
package com.norlelor.video.lib.share.data.focus;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;

public abstract class FocusDispatcher implements FocusFilter {

    private ArrayList<FocusItem> items;

    public FocusDispatcher() {
        items = new ArrayList<FocusItem>();
    }
    
    /**
     * Returns false for an empty list as well as for a null one, so dispatchFocus never reports
     * success for nothing.
     */
    private boolean checkFocusList(ArrayList<FocusItem> list){
    	if(list != null && list.size() > 0){
    		for(FocusItem item : list){
    			if(item.view == null){
    				LogUtils.i("ViewFocus", ">> checkFocusList view is null !!! type :" + item.type);
    				return false;
    			}
    		}
    		return true;
    	}
    	return false;
    }

    public boolean dispatchFocus(ArrayList<FocusItem> list) {
    	if(!checkFocusList(list)){
    		return false;
    	}
        if(items.size() != 0){
            items.clear();
        }
        items.addAll(list);
        boolean result = false;
        for (FocusItem item : items) {
            if(acceptFocus(item.type,item.view)){
                result = true;
                break;
            }
        }
        // Emptied after each dispatch, so the field keeps no View references between calls.
        items.clear();
        return result;
    }

}
