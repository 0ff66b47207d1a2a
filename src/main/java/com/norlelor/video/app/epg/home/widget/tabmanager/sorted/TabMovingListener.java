package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

/**
 * Hears when a sortable tab is picked up for moving (OK on it) and when it is put down again.
 */
public interface TabMovingListener {
    void startActivation(TabSortedItemView view);

    void cancelActivation(TabSortedItemView view);
}
