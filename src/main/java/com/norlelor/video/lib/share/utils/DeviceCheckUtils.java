package com.norlelor.video.lib.share.utils;

/** Notes that the device check (the TV API's device authorization) has passed. */
public class DeviceCheckUtils {
    private static volatile boolean deviceCheckSuccess;

    public static void onDeviceCheckSuccess() {
        deviceCheckSuccess = true;
    }

    public static boolean isDeviceCheckSuccess() {
        return deviceCheckSuccess;
    }
}
