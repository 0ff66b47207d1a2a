/*
 * Collects the values for a QR code push, including its kind, auth, platform and a list of video
 * strings. Most setters return this for chaining, but setPushTitle and setTabSrc return void, so
 * they need separate statements. toString renders most of the state on one line.
 */
package com.norlelor.video.lib.share.common.model.player;

import java.util.ArrayList;
import java.util.List;

public class QRCodePushParamBuilder {
    private String mAuth;
    private boolean mOpenforOversea;
    /**
     * Starts as an empty list, so the getter is non-null by default; setQRCodeVideoList replaces
     * it with the caller's reference, which may be null.
     */
    List<String> mQRCodeVideoList = new ArrayList<>();
    private String mPlatform;
    private String mPushTitle;
    private PushType mPushType;
    private String mTabSrc;

    /**
     * Distinguishes the two push kinds; mPushType stays null until setPushType is called.
     */
    public enum PushType {
        PUSH_QRCODE_LIVE,
        PUSH_QRCODE_VOD
    }

    public String getAuth() {
        return this.mAuth;
    }

    public String getPlatform() {
        return this.mPlatform;
    }

    public String getPushTitle() {
        return this.mPushTitle;
    }

    public PushType getPushType() {
        return this.mPushType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this builder's state.
     */
    public List<String> getQRCodeVideoList() {
        return this.mQRCodeVideoList;
    }

    public String getTabSrc() {
        return this.mTabSrc;
    }

    public boolean isOpenforOversea() {
        return this.mOpenforOversea;
    }

    public QRCodePushParamBuilder setAuth(String auth) {
        this.mAuth = auth;
        return this;
    }

    public QRCodePushParamBuilder setOpenforOversea(boolean openforOversea) {
        this.mOpenforOversea = openforOversea;
        return this;
    }

    public QRCodePushParamBuilder setPlatform(String platform) {
        this.mPlatform = platform;
        return this;
    }

    public void setPushTitle(String pushTitle) {
        this.mPushTitle = pushTitle;
    }

    public QRCodePushParamBuilder setPushType(PushType pushType) {
        this.mPushType = pushType;
        return this;
    }

    public QRCodePushParamBuilder setQRCodeVideoList(List<String> qRCodeVideoList) {
        this.mQRCodeVideoList = qRCodeVideoList;
        return this;
    }

    public void setTabSrc(String tabSrc) {
        this.mTabSrc = tabSrc;
    }

    /**
     * Leaves out the push title; the list prints through its own toString, or as null if it was
     * set to null.
     */
    public String toString() {
        return "PushType=" + this.mPushType + ",auth=" + this.mAuth + ",platform=" + this.mPlatform + ",tabsrc=" + this.mTabSrc + ",openforOversea=" + this.mOpenforOversea + ",QRCodeVideoList=" + this.mQRCodeVideoList;
    }
}
