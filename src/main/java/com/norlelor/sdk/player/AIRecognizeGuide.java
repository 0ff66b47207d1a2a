package com.norlelor.sdk.player;

import java.util.List;

/**
 * One guide entry of a video: the resource it names, its time span and type, and where its head
 * is shown.
 */
public class AIRecognizeGuide {
    private String qipuId;
    private String startTime;
    private String endTime;
    private int type;
    private List<Integer> headPosition;

    public String getQipuId() {
        return qipuId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getHeadPosition() {
        return headPosition;
    }
}
