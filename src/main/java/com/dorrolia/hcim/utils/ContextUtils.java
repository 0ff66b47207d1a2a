package com.dorrolia.hcim.utils;

import java.io.Closeable;

/** Argument checks and small stream helpers of the IM SDK. */
public class ContextUtils {

    /** Throws NullPointerException when the value is null. */
    public static <T> T check(T value) {
        if (value == null) throw new NullPointerException("value is null");
        return value;
    }

    public static <T> T checkContext(T context) {
        if (context == null) throw new NullPointerException("context is null");
        return context;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    /** A request that got no answer in time fails here. */
    public static <T> T requireResponse(T response) {
        if (response == null) throw new IllegalStateException("no response from server");
        return response;
    }

    public static void notifySending(Object envelope) {
        Logger2.debug("sending:", envelope);
    }

    public static void closeQuietly(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}
