/*
 * Presenter side of a time-sharing list, which receives index clicks and selections and builds its
 * content into the attached view.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.uikit.item.Item;

public interface TimeSharingPresenter {
    Item getItem();

    void onItemClicked(int index);

    void onItemSelected(int index, boolean isPlayingItemClicked);

    void refreshViews();

    void setView(TimeSharingView timeSharingView);
}
