package com.norlelor.imageprovider.util;

/**
 * While enabled, the bitmap cache logs the memory its bitmaps take after each change.
 */
public class MemoryMonitor {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
