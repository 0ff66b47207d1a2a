package com.norlelor.tvapi.tv3.holder;

/**
 * Holds the device MAC that TVApiConfig.setMac hands on.
 */
public class BaseDetailJobWithId {
    private static String mac = "";

    public static void saveMac(String value) {
        mac = value;
    }
}
