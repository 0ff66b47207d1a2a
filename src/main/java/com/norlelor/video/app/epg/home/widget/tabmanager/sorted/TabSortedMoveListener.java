/*
 * Callbacks through which a tab asks to move forward or backward in the sorted order.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

public interface TabSortedMoveListener {
    void moveForward(TabModel itemdata);

    void moveBackward(TabModel itemdata);
}
