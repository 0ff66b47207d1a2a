package com.norlelor.video.player.utils;

/**
 * The framework's device helpers, under the name the player's callers use.
 */
public class DeviceUtils extends com.norlelor.video.lib.framework.core.utils.DeviceUtils {

    public static String getMacAddress() {
        return getMacAddr();
    }

    /** A TextureView draws only in a hardware-accelerated window, which Android offers from 4.0 (API 14). */
    public static boolean isSupportTextureView() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
