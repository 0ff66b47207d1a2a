/*
 * Pairs a focus type number with the View it applies to.
 */
package com.norlelor.video.lib.share.data.focus;

import android.view.View;

public class FocusItem {
    
    public int type;
    
    public View view;
    
    public FocusItem(int type,View view){
        this.type = type;
        this.view = view;
    }

}
