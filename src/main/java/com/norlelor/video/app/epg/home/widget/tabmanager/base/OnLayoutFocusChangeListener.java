/*
 * Callback told when a layout gains or loses focus, with the view and its new state.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.view.View;

public interface OnLayoutFocusChangeListener {
    void onLayoutFocusChange(View view, boolean hasFocus);
}
