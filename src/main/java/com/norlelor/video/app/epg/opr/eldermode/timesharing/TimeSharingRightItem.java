/*
 * A list item that plugs into the time-sharing view and sends tab-click pingbacks through the
 * listener it is given. The view's zero-based click index becomes a one-based position string; for
 * example, index 1 gives "3_2". It reports nothing until setListener has supplied a listener.
 */
package com.norlelor.video.app.epg.opr.eldermode.timesharing;

import android.util.Log;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TimeSharingPingbackUtils;

public class TimeSharingRightItem extends Item implements TimeSharingBindable {

    /**
     * The hex identity hash separates the log lines of different instances.
     */
    private final String logTag = "Elder/TimeSharingRightItem@" + Integer.toHexString(hashCode());

    private TimeSharingPingbackUtils listener;

    public TimeSharingRightItem() {
        Log.i(logTag, "create TimeSharingRightItem");
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public void attachView(TimeSharingViewHost viewHost) {

    }

    @Override
    public void reportClick(String rseat, String chnId, String qpId, int index) {
        if (listener != null) {
            listener.postTabClickPingback(rseat, chnId, qpId, this, "3_" + (index + 1));
        }
    }

    @Override
    public int getType() {
        return 269;
    }

    /**
     * Until this is called, reportClick has no effect.
     */
    public void setListener(TimeSharingPingbackUtils listener) {
        this.listener = listener;
    }
}
