/*
 * Callback contract that reports loading progress for one indexed item and delivers the finished
 * list of time-sharing play entries.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing.contract;

import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;

import java.util.List;

public interface TimeSharingDataListener {

    void onProgressChanged(int curIndex, int completeProgress, int preparingProgress);

    void onDataLoaded(List<TimeSharingPlayData> playDataList);

}
