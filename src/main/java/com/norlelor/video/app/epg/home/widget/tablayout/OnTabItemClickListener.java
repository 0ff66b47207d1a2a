/*
 * Callback for a click on a tab, giving the parent, the view, the item and its position.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.view.View;
import android.view.ViewGroup;

public interface OnTabItemClickListener {
    void onItemClick(ViewGroup parent, View itemView, TabItem tabItem, int position);
}
