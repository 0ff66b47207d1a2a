package com.norlelor.sdk.player;

/**
 * The default episode of a star's album.
 */
public class ItvStarVidesEpgDefaultEpiData {
    private long nQipuId;
    private long nLen;
    private int nContentType;
    private String sName;
    private String sPublishTime;

    public long getnQipuId() {
        return nQipuId;
    }

    public long getnLen() {
        return nLen;
    }

    public int getnContentType() {
        return nContentType;
    }

    public String getsName() {
        return sName;
    }

    public String getsPublishTime() {
        return sPublishTime;
    }
}
