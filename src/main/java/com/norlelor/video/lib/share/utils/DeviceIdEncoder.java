package com.norlelor.video.lib.share.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes a device id (serial number, MAC) safe as a request parameter value: URL-encoded in UTF-8, as the
 * plugin pingbacks encode device info; null gives "".
 */
public class DeviceIdEncoder {
    public static String encode(String id) {
        if (id == null) {
            return "";
        }
        try {
            return URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return id;
        }
    }
}
