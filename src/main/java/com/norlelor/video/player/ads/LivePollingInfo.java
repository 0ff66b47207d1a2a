/*
 * Plain mutable holder for a live polling window's start time, end time and next interval, with
 * getters, setters and a toString; the class applies no units or checks to the values.
 */
package com.norlelor.video.player.ads;

public class LivePollingInfo {
    private long mStartTime;
    private long mEndTime;
    private long mNextInterval;

    public long getEndTime() {
        return mEndTime;
    }

    public long getNextInterval() {
        return mNextInterval;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setNextInterval(long nextInterval) {
        mNextInterval = nextInterval;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Start and end are printed inside single quotes, the interval bare.
     */
    @Override
    public String toString() {
        return "LivePollingInfo{" +
                "mStartTime='" + mStartTime + '\'' +
                ", mEndTime='" + mEndTime + '\'' +
                ", mNextInterval=" + mNextInterval +
                '}';
    }
}
