package com.norlelor.video.player.utils;

/**
 * The framework's device helpers, under the name the player's callers use.
 */
public class DeviceUtils extends com.norlelor.video.lib.framework.core.utils.DeviceUtils {

    public static String getMacAddress() {
        return getMacAddr();
    }
}
