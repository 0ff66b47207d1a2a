package com.norlelor.video.app.opr.live.epg;

import android.view.View;

/**
 * Told when a list of the playback guide (channels, dates, programmes) moves its focus to an item,
 * and whether that is its first item.
 */
public interface ListViewFocusListener {
    void onListViewGetFocus(View listView, boolean firstItem);
}
