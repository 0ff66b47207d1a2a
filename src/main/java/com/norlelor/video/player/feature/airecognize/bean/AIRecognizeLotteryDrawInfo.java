/*
 * Holds the settings of one draw activity as plain strings, filled through setters and read
 * through getters with no parsing or validation here. Every field is a String, including those
 * named as times, so ordering, comparing or converting them is left to callers. The class is
 * Serializable, so an instance can be written out whole with Java serialization. No
 * serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing or
 * retyping a field makes copies serialized before that change fail to deserialize.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import java.io.Serializable;

public class AIRecognizeLotteryDrawInfo implements Serializable {
    /**
     * activityStartTime, activityStopTime and activityEndTime are independent fields. None is
     * derived from another, and nothing here checks their order.
     */
    private String activityEndTime;
    private String activityId;
    private String activityName;
    private String activityStartTime;
    private String activityStopTime;
    private String activityUrl;
    /**
     * alertTimes, everyDayTime and notLoginTime are stored as raw strings. Any numeric or time
     * reading of them happens outside this class, and a null or empty value passes through
     * unchanged.
     */
    private String alertTimes;
    /**
     * The five box* values are independent fields, and setting one never fills the others. A
     * caller reading them together must check each for null.
     */
    private String boxBackUpID;
    private String boxBackUpPic;
    private String boxBackUpTitle;
    private String boxDrawID;
    private String boxTaskID;
    private String doc1;
    private String doc2;
    private String eventCardName;
    private String eventOtherName;
    private String everyDayTime;
    private String h5DrawPic;
    /**
     * Field names take part in Java serialization. Renaming any field, such as h5WidowTitle,
     * breaks reading older serialized copies even if the accessors keep their names.
     */
    private String h5EventPic;
    private String h5Rule;
    private String h5WidowTitle;
    private String icon;
    private String notLoginTime;
    private String pic1;
    private String pic2;
    /**
     * The player* fields, star and video are each set on their own, and no setter copies a value
     * into another field. So playerVideo and video can hold different values, and playerStar and
     * star can differ too.
     */
    private String playerCard;
    private String playerPic;
    private String playerStar;
    private String playerTab;
    private String playerTitle;
    private String playerVideo;
    private String star;
    private String starDrawChannel;
    private String video;

    /**
     * Each getter returns the stored reference as is, which is null until the matching setter
     * runs.
     */
    public String getActivityEndTime() {
        return this.activityEndTime;
    }

    public String getActivityId() {
        return this.activityId;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public String getActivityStartTime() {
        return this.activityStartTime;
    }

    public String getActivityStopTime() {
        return this.activityStopTime;
    }

    public String getActivityUrl() {
        return this.activityUrl;
    }

    public String getAlertTimes() {
        return this.alertTimes;
    }

    public String getBoxBackUpID() {
        return this.boxBackUpID;
    }

    public String getBoxBackUpPic() {
        return this.boxBackUpPic;
    }

    public String getBoxBackUpTitle() {
        return this.boxBackUpTitle;
    }

    public String getBoxDrawID() {
        return this.boxDrawID;
    }

    public String getBoxTaskID() {
        return this.boxTaskID;
    }

    public String getDoc1() {
        return this.doc1;
    }

    public String getDoc2() {
        return this.doc2;
    }

    public String getEventCardName() {
        return this.eventCardName;
    }

    public String getEventOtherName() {
        return this.eventOtherName;
    }

    public String getEveryDayTime() {
        return this.everyDayTime;
    }

    public String getH5DrawPic() {
        return this.h5DrawPic;
    }

    public String getH5EventPic() {
        return this.h5EventPic;
    }

    public String getH5Rule() {
        return this.h5Rule;
    }

    public String getH5WidowTitle() {
        return this.h5WidowTitle;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getNotLoginTime() {
        return this.notLoginTime;
    }

    public String getPic1() {
        return this.pic1;
    }

    public String getPic2() {
        return this.pic2;
    }

    public String getPlayerCard() {
        return this.playerCard;
    }

    public String getPlayerPic() {
        return this.playerPic;
    }

    public String getPlayerStar() {
        return this.playerStar;
    }

    public String getPlayerTab() {
        return this.playerTab;
    }

    public String getPlayerTitle() {
        return this.playerTitle;
    }

    public String getPlayerVideo() {
        return this.playerVideo;
    }

    public String getStar() {
        return this.star;
    }

    public String getStarDrawChannel() {
        return this.starDrawChannel;
    }

    public String getVideo() {
        return this.video;
    }

    /**
     * Each setter stores its argument unchanged, with no trimming or null check. A later get
     * returns exactly what was passed, null included.
     */
    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setActivityStopTime(String activityStopTime) {
        this.activityStopTime = activityStopTime;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setAlertTimes(String alertTimes) {
        this.alertTimes = alertTimes;
    }

    public void setBoxBackUpID(String boxBackUpID) {
        this.boxBackUpID = boxBackUpID;
    }

    public void setBoxBackUpPic(String boxBackUpPic) {
        this.boxBackUpPic = boxBackUpPic;
    }

    public void setBoxBackUpTitle(String boxBackUpTitle) {
        this.boxBackUpTitle = boxBackUpTitle;
    }

    public void setBoxDrawID(String boxDrawID) {
        this.boxDrawID = boxDrawID;
    }

    public void setBoxTaskID(String boxTaskID) {
        this.boxTaskID = boxTaskID;
    }

    public void setDoc1(String doc1) {
        this.doc1 = doc1;
    }

    public void setDoc2(String doc2) {
        this.doc2 = doc2;
    }

    public void setEventCardName(String eventCardName) {
        this.eventCardName = eventCardName;
    }

    public void setEventOtherName(String eventOtherName) {
        this.eventOtherName = eventOtherName;
    }

    public void setEveryDayTime(String everyDayTime) {
        this.everyDayTime = everyDayTime;
    }

    public void setH5DrawPic(String h5DrawPic) {
        this.h5DrawPic = h5DrawPic;
    }

    public void setH5EventPic(String h5EventPic) {
        this.h5EventPic = h5EventPic;
    }

    public void setH5Rule(String h5Rule) {
        this.h5Rule = h5Rule;
    }

    public void setH5WidowTitle(String h5WidowTitle) {
        this.h5WidowTitle = h5WidowTitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNotLoginTime(String notLoginTime) {
        this.notLoginTime = notLoginTime;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPlayerCard(String playerCard) {
        this.playerCard = playerCard;
    }

    public void setPlayerPic(String playerPic) {
        this.playerPic = playerPic;
    }

    public void setPlayerStar(String playerStar) {
        this.playerStar = playerStar;
    }

    public void setPlayerTab(String playerTab) {
        this.playerTab = playerTab;
    }

    public void setPlayerTitle(String playerTitle) {
        this.playerTitle = playerTitle;
    }

    public void setPlayerVideo(String playerVideo) {
        this.playerVideo = playerVideo;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setStarDrawChannel(String starDrawChannel) {
        this.starDrawChannel = starDrawChannel;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
