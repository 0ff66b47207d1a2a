package com.norlelor.tvapi.tv3.cache;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIFactory;

/**
 * Server time as the universal API library keeps it; the device clock until the library has it.
 */
public class TimeDataCache {

    public long getServerTimeMillisecond() {
        long serverTime = 0;
        try {
            serverTime = JAPIFactory.getServerTime();
        } catch (UnsatisfiedLinkError e) {
            serverTime = 0;
        }
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }
}
