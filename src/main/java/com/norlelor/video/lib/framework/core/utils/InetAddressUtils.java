package com.norlelor.video.lib.framework.core.utils;

/**
 * Address checks, handed on to httpclient's InetAddressUtils.
 */
public class InetAddressUtils {

    public static boolean isIPv4Address(String input) {
        return input != null && org.apache.http.conn.util.InetAddressUtils.isIPv4Address(input);
    }
}
