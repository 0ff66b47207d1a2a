/*
 * Serializable holder for a solo tab page's settings and pingback context: source id, tab name,
 * VIP, ad and new-user flags, background image, entry source and page show time. It has only plain
 * getters and setters.
 */
package com.norlelor.video.app.epg.ui.solotab;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;

import java.io.Serializable;

public class SoloTabInfoModel implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -9038732694532347089L;

    private String channelId;
    /**
     * Stays -1 until setKind is called.
     */
    private int kind = -1;
    private String sourceId;
    private String tabName;
    private boolean isVip;
    private boolean mIsAdTab;
    private boolean mIsNewUserTab;
    private String mBackImage;
    private String from;
    /**
     * A new event id is made for each constructed instance. Java deserialization does not run this
     * initializer, so a restored object keeps its saved value, and setE replaces it.
     */
    private String e = PingBackUtils.createEventId();
    private String tabSrc;
    /**
     * Only stored here; nothing in this class reads a clock to set it.
     */
    private long pageShowTimeMillis;
    private String pageEntryName;

    public String getBackImage() {
        return this.mBackImage;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getE() {
        return this.e;
    }

    public String getFrom() {
        return this.from;
    }

    public int getKind() {
        return this.kind;
    }

    public String getPageEntryName() {
        return this.pageEntryName;
    }

    public long getPageShowTimeMillis() {
        return this.pageShowTimeMillis;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getTabName() {
        return this.tabName;
    }

    public String getTabSrc() {
        return this.tabSrc;
    }

    public boolean isIsAdTab() {
        return this.mIsAdTab;
    }

    public boolean isNewUserTab() {
        return this.mIsNewUserTab;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setBackImage(String mBackImage) {
        this.mBackImage = mBackImage;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsAdTab(boolean mIsAdTab) {
        this.mIsAdTab = mIsAdTab;
    }

    public void setIsNewUserTab(boolean mIsNewUserTab) {
        this.mIsNewUserTab = mIsNewUserTab;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPageEntryName(String pageEntryName) {
        this.pageEntryName = pageEntryName;
    }

    public void setPageShowTimeMillis(long pageShowTimeMillis) {
        this.pageShowTimeMillis = pageShowTimeMillis;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabSrc(String tabSrc) {
        this.tabSrc = tabSrc;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
