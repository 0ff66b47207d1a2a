/*
 * Callback that reports a tab's position and item when it gains or loses focus.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.support.annotation.NonNull;

public interface OnTabSelectListener {
    void onItemFocusChanged(int position, @NonNull TabItem tabItem, boolean hasFocus);
}
