/*
 * Implements IDeviceCheck by forwarding both calls, for the home resource ID list and the pass
 * check, to the DeviceCheckModel singleton. Results reflect whatever that model holds at call
 * time, and nothing is cached here.
 */
package com.norlelor.video.app.epg.home.data;

import com.norlelor.tvapi.tv2.model.ResId;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.devicecheck.IDeviceCheck;
import com.norlelor.video.lib.share.uikit2.data.data.Model.DeviceCheckModel;

import java.util.List;

public class DeviceCheckProxy extends IDeviceCheck.Wrapper {

    @Override
    public List<ResId> getHomeResId() {
        return DeviceCheckModel.getInstance().getHomeResId();
    }


    @Override
    public boolean isDevCheckPass() {
        return DeviceCheckModel.getInstance().isDevCheckPass();
    }
}
