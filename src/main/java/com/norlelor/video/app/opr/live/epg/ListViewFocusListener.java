package com.norlelor.video.app.opr.live.epg;

import android.view.View;

/**
 * Told when a list of the playback guide (dates, programmes) takes the focus, and whether the
 * focus is on its first item.
 */
public interface ListViewFocusListener {
    void onListViewGetFocus(View listView, boolean firstItem);
}
