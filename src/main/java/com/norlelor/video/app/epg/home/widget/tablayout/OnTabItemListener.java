/*
 * Callback that reports a move from an old tab position to a new one.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.support.annotation.NonNull;

public interface OnTabItemListener {
    void onItemChanged(int oldPosition, int newPosition, @NonNull TabItem currentItem);
}
