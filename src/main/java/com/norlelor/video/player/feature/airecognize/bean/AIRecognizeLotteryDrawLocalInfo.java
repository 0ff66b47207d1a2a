/*
 * Keeps the draw counters for one activityId: remaining and total counts, an update time and a
 * list of AIRecognizeWhiteCardInfo cards. Both this class and the card class are Serializable, so
 * the whole state can be written out with Java serialization.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import java.io.Serializable;
import java.util.List;

public class AIRecognizeLotteryDrawLocalInfo implements Serializable {
    private String activityId;
    /**
     * No check ties todayRemainTimes to todayTotalTimes; either can be set to any int, negatives
     * included, and both read 0 until set.
     */
    private int todayRemainTimes;
    private int todayTotalTimes;
    private String updateTime;
    private List<AIRecognizeWhiteCardInfo> whiteCards;

    public String getActivityId() {
        return this.activityId;
    }

    public int getTodayRemainTimes() {
        return this.todayRemainTimes;
    }

    public int getTodayTotalTimes() {
        return this.todayTotalTimes;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public List<AIRecognizeWhiteCardInfo> getWhiteCards() {
        return this.whiteCards;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setTodayRemainTimes(int todayRemainTimes) {
        this.todayRemainTimes = todayRemainTimes;
    }

    public void setTodayTotalTimes(int todayTotalTimes) {
        this.todayTotalTimes = todayTotalTimes;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getWhiteCards. Serializing this object requires the list's own runtime class to be
     * serializable.
     */
    public void setWhiteCards(List<AIRecognizeWhiteCardInfo> list) {
        this.whiteCards = list;
    }
}
