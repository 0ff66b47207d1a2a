package com.pridelix.wspay.model.util;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

/**
 * The device's MAC address that signed pay requests carry.
 */
public class DeviceMacProvider {
    public static String getMac() {
        return DeviceUtils.getMacAddr();
    }
}
