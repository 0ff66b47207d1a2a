package com.norlelor.video.widget.util;

/**
 * Switches for the widgets' diagnostics: verbose logs follow the widget logger, and debug mode
 * paints the widgets' bounds in DEBUG_BG_COLOR.
 */
public class DebugOptions {
    public static final boolean LOG = LogUtils.mIsDebug;
    public static final int DEBUG_BG_COLOR = 0x40FF0000;
    private static volatile boolean sDebugMode;

    public static boolean isInDebugMode() {
        return sDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }
}
