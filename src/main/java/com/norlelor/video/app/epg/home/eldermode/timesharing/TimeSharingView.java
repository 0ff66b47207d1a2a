/*
 * Callbacks through which a program list presenter rebuilds its item views and shows playing or
 * stopped state.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;

import java.util.List;

public interface TimeSharingView {
    void buildItemViews(List<TimeSharingPlayData> list);

    void onStopPlay(int i);

    void updatePlayingItemStatus(int i);
}
