/*
 * Callback for a tab item click, given the parent, the item view, its position and its id.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.view.View;
import android.view.ViewGroup;

public interface OnTabItemClickListener {
    void onItemClick(ViewGroup parent, View v, int position, long id);
}
