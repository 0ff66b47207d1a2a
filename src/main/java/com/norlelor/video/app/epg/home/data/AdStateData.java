/*
 * Ad state model on BaseData that accepts rank, count, visibility, width, height, name and
 * focusability through setters, and offers no getters.
 */
package com.norlelor.video.app.epg.home.data;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base.BaseData;

public class AdStateData extends BaseData {

    public void setRank(int rank) {
    }

    public void setCount(int count) {
    }

    public void setVisible(boolean visible) {
    }

    public void setWidth(int w) {
    }

    public void setHeight(int h) {
    }

    public void setName(String n) {
    }

    public void setFocusable(boolean focusable) {
    }
}
