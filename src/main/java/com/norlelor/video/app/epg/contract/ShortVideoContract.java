/*
 * Presenter for a short video item: it is given its view, refreshes or recycles it, and exposes
 * its model.
 */
package com.norlelor.video.app.epg.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ShortVideoModel;

public interface ShortVideoContract extends ItemContract.Presenter {
    void setShortVideoView(ShortVideoView shortVideoView);

    void refreshData();

    void onRecycle();

    ShortVideoModel getShortVideoModel();
}
