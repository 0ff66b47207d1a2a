/*
 * Holds a mutable record of purchase details for one item: four boolean flags, two long price
 * fields and three strings, each with a plain getter and setter. No accessor checks or relates the
 * values. For example, orgPrc may be lower than sttlPrc, and several flags may be true at once.
 */
package com.norlelor.sdk.player.data.aiwatch;

public class ItvWatchAsYouLikeV2EpgVipInfoData {
    /**
     * Each flag is read with isX and written with setX, where X drops the is prefix of the field.
     * For example, the field isVip pairs with isVip() and setVip.
     */
    private boolean isCoupon;
    private boolean isPkg;
    private boolean isTvod;
    private boolean isVip;
    private long orgPrc;
    private String payMark;
    private String payMarkUrl;
    private long sttlPrc;
    /**
     * validTime is a plain string. Nothing here parses it or compares it with the current time.
     */
    private String validTime;

    public long getOrgPrc() {
        return this.orgPrc;
    }

    public String getPayMark() {
        return this.payMark;
    }

    public String getPayMarkUrl() {
        return this.payMarkUrl;
    }

    public long getSttlPrc() {
        return this.sttlPrc;
    }

    public String getValidTime() {
        return this.validTime;
    }

    public boolean isCoupon() {
        return this.isCoupon;
    }

    public boolean isPkg() {
        return this.isPkg;
    }

    public boolean isTvod() {
        return this.isTvod;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setCoupon(boolean value) {
        this.isCoupon = value;
    }

    public void setOrgPrc(long value) {
        this.orgPrc = value;
    }

    public void setPayMark(String value) {
        this.payMark = value;
    }

    public void setPayMarkUrl(String value) {
        this.payMarkUrl = value;
    }

    public void setPkg(boolean value) {
        this.isPkg = value;
    }

    public void setSttlPrc(long value) {
        this.sttlPrc = value;
    }

    public void setTvod(boolean value) {
        this.isTvod = value;
    }

    public void setValidTime(String value) {
        this.validTime = value;
    }

    public void setVip(boolean value) {
        this.isVip = value;
    }
}
