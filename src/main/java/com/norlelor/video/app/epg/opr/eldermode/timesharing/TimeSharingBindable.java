/*
 * Contract for an item that a time-sharing view binds to: it exposes its item, takes a view host
 * and reports clicks.
 */
package com.norlelor.video.app.epg.opr.eldermode.timesharing;

import com.norlelor.uikit.item.Item;

public interface TimeSharingBindable {
    Item asItem();

    void attachView(TimeSharingViewHost viewHost);

    void reportClick(String rseat, String chnId, String qpId, int index);
}
