/*
 * Carries one tab lookup result: the TabModel, which is null on failure, and the status
 * TabModeRequestTask sets to 0 for a cache hit, 1 for network success and 2 for failure.
 */
package com.norlelor.video.app.epg.home.childmode;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

public class TabModelEvent {
    private TabModel tabModel;
    private int status;

    public TabModelEvent(TabModel tabModel, int status) {
        this.tabModel = tabModel;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public TabModel getTabModel() {
        return tabModel;
    }

    @Override
    public String toString() {
        return "TabModelEvent{" +
            "tabModel=" + tabModel +
            ", status=" + status +
            '}';
    }
}
