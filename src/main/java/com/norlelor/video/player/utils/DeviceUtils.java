package com.norlelor.video.player.utils;

/**
 * The framework's device helpers, under the name the player's callers use.
 */
public class DeviceUtils extends com.norlelor.video.lib.framework.core.utils.DeviceUtils {

    public static String getMacAddress() {
        return getMacAddr();
    }

    /**
     * Whether the player draws in a TextureView on this device: the player config's switch for it
     * (kKeyEnableTextureView, from the SDK's device white list); off while the SDK is not up.
     */
    public static boolean isSupportTextureView() {
        com.norlelor.sdk.player.IConfigProvider config = com.norlelor.sdk.player.PlayerSdk.getInstance().getConfigProvider();
        return config != null && config.getBoolean(com.norlelor.sdk.player.IConfigProvider.Keys.kKeyEnableTextureView);
    }
}
