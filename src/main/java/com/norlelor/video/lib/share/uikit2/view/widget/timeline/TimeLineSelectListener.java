package com.norlelor.video.lib.share.uikit2.view.widget.timeline;

/**
 * Callback that receives a selected timeline position from the item model.
 */
public interface TimeLineSelectListener {
    void setSelectPosition(int i);
}
