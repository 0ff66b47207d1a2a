/*
 * Receives a position change together with the previous and default positions.
 */
package com.norlelor.video.app.epg.home.component.item;

public interface ItemPositionCallback {
    void onPositionChanged(int position, int prePosition, int defPosition);
}
