package com.norvabex.hcdntv.ad;

/**
 * This class holds constants used for the ad module.
 */
public class AdConstants {

    /**
     * TYPE_FIRST and TYPE_SECOND are consecutive values, 100 and 101.
     */
    public static final int TYPE_FIRST = 100;

    public static final int TYPE_SECOND = 101;
}
