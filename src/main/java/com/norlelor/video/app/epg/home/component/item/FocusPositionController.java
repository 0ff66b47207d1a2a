/*
 * Moves focus to a list position and reports the visible position range.
 */
package com.norlelor.video.app.epg.home.component.item;

public interface FocusPositionController {

    void setFocusPosition(int position, boolean isSmoothScroll);

    int findFirstVisibleItemPosition();

    int findLastVisibleItemPosition();

}
