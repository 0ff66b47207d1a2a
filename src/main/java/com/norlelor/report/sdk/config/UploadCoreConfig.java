package com.norlelor.report.sdk.config;

/**
 * Upload settings handed to XUploadCore.init; defaults are taken from Constants.
 */
public class UploadCoreConfig {
    public int traceSize = Constants.DEFAULT_UPLOAD_TRACE_SIZE;
    public int sendToTrackerMaxTimes = Constants.DEFAULT_TRACKER_MAX_TIMES;
    public int intervalTime = Constants.Interval_Time;
    /**
     * Comma-separated MAC sample digits (MAC value mod 10); every device by default.
     */
    public String macSampling = "0,1,2,3,4,5,6,7,8,9";
    public boolean isUploadOnlyBuffer = false;
}
