package com.tortevik.common.utils;

import android.os.Build;

import java.util.UUID;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** A stable id made from the device's build fields, without any permission. */
    public static String getPsuedoUUID() {
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }
}
