/*
 * A read-only record of one ad slot, passed to the IAdObjectDelegate slot callbacks. All five
 * fields are set only by the constructor.
 */
package com.norvabex.base.jni.cupid;

/**
 * 闪屏、贴片、插页为page slot，前情回顾、后情推荐为mid-roll slot，mark、通栏、画中画为overlay slot，角标、边侧、底弹为corner slot。
 */
public class CupidSlot {
    private int slotId;
    private int slotType;
    private int requestId;
    private int duration;
    private long startTime;

    public int getDuration() {
        return duration;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The argument order (id, request, type) differs from the field order (id, type, request).
     * Passing slotType second would silently swap it with requestId.
     */
    public CupidSlot(int slotId, int requestId, int slotType, int duration, long startTime)
    {
        this.slotId = slotId;
        this.requestId = requestId;
        this.slotType = slotType;
        this.duration = duration;
        this.startTime = startTime;
    }
}
