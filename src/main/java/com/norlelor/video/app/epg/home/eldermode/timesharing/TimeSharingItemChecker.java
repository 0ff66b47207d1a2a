/*
 * Recognizes TimeSharingRightItem items and hands them a TimeSharingPingbackUtils as their
 * listener; null and other item types are left alone.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.opr.eldermode.timesharing.TimeSharingRightItem;

public class TimeSharingItemChecker {
    public boolean isTimeSharingItem(Item item) {
        return item instanceof TimeSharingRightItem;
    }

    public void bindPingbackUtils(Item item, TimeSharingPingbackUtils timeSharingPingbackUtils) {
        if (item != null && (item instanceof TimeSharingRightItem)) {
            ((TimeSharingRightItem) item).setListener(timeSharingPingbackUtils);
        }
    }
}
