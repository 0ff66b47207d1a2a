/*
 * Wraps one boxed time value, which may be null and then prints as null.
 */
package com.norlelor.video.plugincenter.download.network.entity;

public class TimeResult {

    public Long time;

    public TimeResult(Long time) {
        this.time = time;
    }

    public String toString() {
        return "TimeResult{time=" + this.time + '}';
    }
}
