package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.uikit.item.Item;

/**
 * Contract between the program list item and its TimeSharingView.
 */
public interface TimeSharingPresenter {
    Item getItem();

    void onItemClicked(int i);

    void onItemSelected(int i, boolean z);

    void refreshViews();

    void setView(TimeSharingView timeSharingView);
}
