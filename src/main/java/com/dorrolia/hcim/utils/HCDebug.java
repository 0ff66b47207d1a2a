package com.dorrolia.hcim.utils;

/** Debug log of the IM service side. */
public class HCDebug {
    public static void debug(Object... parts) {
        Logger2.debug(parts);
    }

    public static void error(Object... parts) {
        Logger2.error(parts);
    }

    public static void logException(Object... parts) {
        Logger2.logException(parts);
    }

    public static void logThrowable(Throwable throwable) {
        Logger2.logThrowable(throwable);
    }
}
