package com.norlelor.video.job;

/**
 * The device facts that size the job executor's pool.
 */
public class DeviceInfo {

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
