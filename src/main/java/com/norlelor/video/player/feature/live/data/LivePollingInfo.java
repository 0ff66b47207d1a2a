/*
 * Plain holder for one live polling result. The start and end times are kept as unparsed strings
 * and the next interval as a long. Fields start as null or 0 until set.
 */
package com.norlelor.video.player.feature.live.data;

public class LivePollingInfo {
    private String mEndTime;

    private long mNextInterval;

    private String mStartTime;

    public LivePollingInfo() {
    }

    public String getEndTime() {
        return this.mEndTime;
    }

    public long getNextInterval() {
        return this.mNextInterval;
    }

    public String getStartTime() {
        return this.mStartTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public void setNextInterval(long nextInterval) {
        this.mNextInterval = nextInterval;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    @Override
    public String toString() {
        // Both times are quoted, so a null time prints as 'null' inside quotes.
        return "LivePollingInfo{mStartTime='" + this.mStartTime + '\'' + ", mEndTime='" + this.mEndTime + '\'' + ", mNextInterval=" + this.mNextInterval
                + '}';
    }
}
