/*
 * Holds an album's pay and VIP flags, set either from a JSON object by parse or field by field
 * through setters. AIRecognizeAlbumInfo.parse creates one whenever its input has a vipInfo object.
 * The flags and both prices are plain ints with no range checks, and the text fields accept any
 * string, null included.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import org.json.JSONObject;

public class AIRecognizeAlbumVipInfo {
    private int mIsCoupon;
    private int mIsPkg;
    private int mIsTvod;
    private int mIsVip;
    private int mOrgPrc;
    private String mPayMark;
    private String mPayMarkUrl;
    private int mSttlPrc;
    private String mValidTime;

    public int getIsCoupon() {
        return this.mIsCoupon;
    }

    public int getIsPkg() {
        return this.mIsPkg;
    }

    public int getIsTvod() {
        return this.mIsTvod;
    }

    public int getIsVip() {
        return this.mIsVip;
    }

    public int getOrgPrc() {
        return this.mOrgPrc;
    }

    public String getPayMark() {
        return this.mPayMark;
    }

    public String getPayMarkUrl() {
        return this.mPayMarkUrl;
    }

    public int getSttlPrc() {
        return this.mSttlPrc;
    }

    public String getValidTime() {
        return this.mValidTime;
    }

    /**
     * Null input is ignored and leaves the current values. Otherwise all nine fields are
     * overwritten, including any set earlier through setters. Missing int keys become 0 and
     * missing text keys become "".
     */
    public void parse(JSONObject jSONObject) {
        if (jSONObject != null) {
            this.mPayMark = jSONObject.optString("payMark");
            this.mPayMarkUrl = jSONObject.optString("payMarkUrl");
            this.mIsVip = jSONObject.optInt("isVip");
            this.mIsTvod = jSONObject.optInt("isTvod");
            this.mIsCoupon = jSONObject.optInt("isCoupon");
            this.mIsPkg = jSONObject.optInt("isPkg");
            // Prices are read with optInt, so a fractional JSON number is truncated toward zero;
            // for example, 9.9 becomes 9.
            this.mSttlPrc = jSONObject.optInt("sttlPrc");
            this.mOrgPrc = jSONObject.optInt("orgPrc");
            this.mValidTime = jSONObject.optString("validTime");
        }
    }

    public void setIsCoupon(int isCoupon) {
        this.mIsCoupon = isCoupon;
    }

    public void setIsPkg(int isPkg) {
        this.mIsPkg = isPkg;
    }

    public void setIsTvod(int isTvod) {
        this.mIsTvod = isTvod;
    }

    public void setIsVip(int isVip) {
        this.mIsVip = isVip;
    }

    public void setOrgPrc(int orgPrc) {
        this.mOrgPrc = orgPrc;
    }

    public void setPayMark(String payMark) {
        this.mPayMark = payMark;
    }

    public void setPayMarkUrl(String payMarkUrl) {
        this.mPayMarkUrl = payMarkUrl;
    }

    public void setSttlPrc(int sttlPrc) {
        this.mSttlPrc = sttlPrc;
    }

    public void setValidTime(String validTime) {
        this.mValidTime = validTime;
    }
}
