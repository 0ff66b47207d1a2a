/*
 * Keeps the /mnt/sda USB check from OprDeviceConfig and returns fixed intent action strings for
 * opening settings and for the power-off service.
 */
package com.norlelor.video.app.epg.project.config.zhaoge;

import com.norlelor.video.app.epg.project.config.OprDeviceConfig;

public class DeviceConfig extends OprDeviceConfig {
    @Override
    public String getSettingAction() {
        return "android.sunniwell.settings.SETTINGS";
    }

    //关机广播action
    @Override
    public String getPowerOffServiceAction() {
        return "net.sunniwell.action.SW_POWER";
    }
}
