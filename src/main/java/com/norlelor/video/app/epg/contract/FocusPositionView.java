/*
 * Lets an item ask its view to move focus to a position.
 */
package com.norlelor.video.app.epg.contract;

public interface FocusPositionView {
    void setFocusPosition(int i, boolean z);
}
