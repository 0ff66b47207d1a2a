package com.norlelor.video.app.epg.project.config;

import com.norlelor.video.app.epg.project.builder.BuildProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Picks the device configuration for the build, through config() (EpgInterfaceProvider): the
 * zhaoge one for that customer, the opr base one for an opr project, else the gala one. It runs
 * while Project is being created, so it reads the build settings itself.
 */
public class ConfigCreator {
    public IInterfaceWrapper config() {
        BuildProvider build = new BuildProvider();
        DeviceConfigBase config;
        if (build.getCustomerName().toLowerCase().contains("zhaoge")) {
            config = new com.norlelor.video.app.epg.project.config.zhaoge.DeviceConfig();
        } else if (build.isOprProject()) {
            config = new com.norlelor.video.app.epg.project.config.base.DeviceConfig();
        } else {
            config = new com.norlelor.video.app.epg.project.config.gala.DeviceConfig();
        }
        LogUtils.i("ConfigCreator", "device config: ", config.getClass().getName());
        return config;
    }
}
