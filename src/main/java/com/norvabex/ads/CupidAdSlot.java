package com.norvabex.ads;

import java.io.Serializable;

/**
 * A slot of an ad request's answer; AdsClient.getAdSchedules gives its ads.
 */
public class CupidAdSlot implements Serializable {
    private final int slotId;
    private final long startTime;
    private final long endTime;

    public CupidAdSlot(int slotId, long startTime, long endTime) {
        this.slotId = slotId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getSlotId() {
        return slotId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
