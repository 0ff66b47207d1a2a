package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject;

/**
 * An item of a multi-subject card: its size in the row, and when it is shown or hidden.
 */
public interface IMultiSubjectItem {
    void setItemWidth(int width);

    void setItemHeight(int height);

    int getWidth();

    int getHeight();

    void onShow();

    void onHide();
}
