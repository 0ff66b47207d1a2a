/*
 * Records one card tied to an activity id, a draw id and a star id, with an open flag and an open
 * time. Instances go into the whiteCards list of AIRecognizeLotteryDrawLocalInfo and are
 * serialized along with it.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import java.io.Serializable;

public class AIRecognizeWhiteCardInfo implements Serializable {
    private String activityId;
    private String drawId;
    /**
     * openStatus is false until set, and openTime is a free-form string. Nothing keeps the two
     * consistent, so a card can be marked open while its openTime is still null.
     */
    private boolean openStatus;
    private String openTime;
    private String starId;

    public String getActivityId() {
        return this.activityId;
    }

    public String getDrawId() {
        return this.drawId;
    }

    public String getOpenTime() {
        return this.openTime;
    }

    public String getStarId() {
        return this.starId;
    }

    public boolean isOpenStatus() {
        return this.openStatus;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public void setOpenStatus(boolean openStatus) {
        this.openStatus = openStatus;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }
}
