/*
 * Plain mutable holder for one upcoming ad slot: a start time, a sequence id and an ad type. Each
 * field is set and read through its own accessor with no checks, and an unset field stays 0.
 */
package com.norlelor.sdk.player;

public class FutureAdSlotInfo {
    private int mAdType;
    private int mSequenceId;
    private long mStartTime;

    public int getAdType() {
        return mAdType;
    }

    public int getSequenceId() {
        return mSequenceId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setAdType(int adType) {
        mAdType = adType;
    }

    public void setSequenceId(int seq) {
        mSequenceId = seq;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Builds the class name, "@", the hex hashCode, then the start time, sequence id and ad type
     * in that order, for example (mStartTime=0, mSequenceId=0, mAdType=0) for a fresh object.
     */
    public String toString() {
        return new StringBuilder().append(FutureAdSlotInfo.class.getSimpleName()).append("@").
            append(Integer.toHexString(hashCode())).append("(").append("mStartTime=").append(this.mStartTime).
            append(", mSequenceId=").append(this.mSequenceId).append(", mAdType=").append(this.mAdType).append(")")
            .toString();
    }
}
