/*
 * Holds one home tab's settings: ids, title, group, business and function types, flags such as
 * VIP, focus, look, new and ad, and a background image, each stored through its own setter.
 * isSpecialTab is the only derived value. toString builds a one-line log summary and adds the flag
 * fields only when debug logging is on. The class extends BaseWidgetData and implements ITabInfo,
 * so it can be passed wherever either one is expected.
 */
package com.norlelor.video.app.epg.home.data;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base.BaseWidgetData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;

/**
 * Tab页信息
 */
public class TabInfo extends BaseWidgetData implements ITabInfo {
    private int channelId;
    private boolean hasMore;
    private int id;
    private boolean isLookTab = false;
    private boolean isFocusTab;
    private boolean isNew;
    private boolean isVipTab;
    private String title;
    private String groupId;
    /**
     * tabBizType starts at 0 and mkind at -1 until setMkind is called.
     */
    private int tabBizType = 0;
    private String tabBusinessType;
    private int tabFunType;
    private boolean showFeedback;
    /**
     * Stays null until setStatus is called, and toString then prints null.
     */
    private WidgetChangeStatus status;
    private int mkind = -1;
    private String fusionPageId;
    private boolean isAdTab;
    /**
     * Starts as an empty string rather than null, so getBackImage returns an empty string while
     * the field is unchanged.
     */
    private String backImage = "";

    public TabInfo() {

    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
    }

    public void setTabBusinessType(String tabBusinessType) {
        this.tabBusinessType = tabBusinessType;
    }

    public void setTabFunType(int tabFunType) {
        this.tabFunType = tabFunType;
    }

    public void setTabBizType(int tabBizType) {
        this.tabBizType = tabBizType;
    }

    public void setStatus(WidgetChangeStatus status) {
        this.status = status;
    }

    /**
     * getTitle and getBaseName both return the same title field that setTitle stores.
     */
    public String getTitle() {
        return title;
    }

    /**
     * The tab's own name, as the pingbacks report it (the helper adds the "ai_"/VIP variants).
     */
    public String getBaseName() {
        return title;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getId() {
        return id;
    }

    public int getTabFunType() {
        return tabFunType;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isVipTab() {
        return isVipTab;
    }

    /** An ad tab, and the tab's background picture, as its all-view page shows them. */
    public boolean isAdTab() {
        return isAdTab;
    }

    public String getBackImage() {
        return backImage;
    }

    /**
     * True only when tabFunType is exactly 100; the default of 0 gives false.
     */
    public boolean isSpecialTab() {
        return tabFunType == 100;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setFusionPageId(String fusionPageId) {
        this.fusionPageId = fusionPageId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * setFocusTab, setLookTab and setNew only store flags, and within this class those flags are
     * read back only by toString.
     */
    public void setFocusTab(boolean b) {
        isFocusTab = b;
    }

    public void setLookTab(boolean b) {
        isLookTab = b;
    }

    @Override
    public String toString() {
        // The first part is always printed; StringBuilder.append writes a null field as the text
        // null, so an unset groupId shows as groupId: null.
        StringBuilder infos = new StringBuilder();
        infos.append("title: ").append(widgetTitle);
        infos.append(",id: ").append(id);
        infos.append(",status: ").append(status);
        infos.append(",groupId: ").append(groupId);
        infos.append(",channelId: ").append(channelId);
        infos.append(", mkind: ").append(mkind);
        infos.append(", mFusionPageId: ").append(fusionPageId);
        // The flags and type fields are added only while debug logging is on, which keeps release
        // log lines shorter.
        if (LogUtils.mIsDebug) {
            infos.append(",isFocusTab: ").append(isFocusTab);
            infos.append(",isVip tab: ").append(isVipTab);
            infos.append(",isLook tab: ").append(isLookTab);
            infos.append(",isNew: ").append(isNew);
            infos.append(", mTabBizType: ").append(tabBizType);
            infos.append(", mTabFunType: ").append(tabFunType);
            infos.append(", mTabBusinessType: ").append(tabBusinessType);
            infos.append(", showFeedback: ").append(showFeedback);
        }
        return infos.toString();
    }

    public void setNew(boolean b) {
        isNew = b;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setVipTab(boolean b) {
        isVipTab = b;
    }

    public void setMkind(int mkind) {
        this.mkind = mkind;
    }

    // The following setters accept a value but do not store it.
    public void setIconUrl(String s) {}

    public void setHidden(boolean z) {}

    public void setLocked(boolean z) {}

    public void setCornerText(String s) {}

    public void setDescription(String s) {}

    public void setDefaultTab(boolean z) {}

    public void setNeedRefresh(boolean z) {}

    public void setPinned(boolean z) {}

    public void setChildTab(boolean z) {}
}
