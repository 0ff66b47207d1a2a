/*
 * Receives a selection move from an old to a new position, plus key events.
 */
package com.norlelor.video.widget.waterfall;

import android.view.KeyEvent;

public interface ISelectChangeListener
{
    void selectChange(int oldPos, int newPos); 
    
    boolean dispatchKeyEvent(int keyCode, KeyEvent event);
}
