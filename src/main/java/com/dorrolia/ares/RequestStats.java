/*
 * Byte counts and millisecond timestamps recorded for one request.
 */
package com.dorrolia.ares;

public class RequestStats {
    public long bytesSent;
    public long bytesReceived;
    public long startTime;
    public long endTime;

    /**
     * Empty hook that ResponseBuilder.setStats calls; subclasses can override it.
     */
    protected void report() {
    }
}
