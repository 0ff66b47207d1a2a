/*
 * Message describing a tab bar change: the status says what changed, and only the fields that
 * status needs are filled, either by the static factories or by the two public constructors.
 */
package com.norlelor.video.app.epg.home.event;

import android.support.annotation.NonNull;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;

import java.util.List;

/**
 * Tab页相关消息
 */
public class TabEvent {
    private WidgetChangeStatus tabStatus;
    /**
     * Left at 0 by the list constructor, homeCacheEvent and defaultTabBuildEvent, so it only
     * carries meaning for focus and index events.
     */
    private int tabIndex;
    private PageManager homePage;
    private List<TabModel> tabModels;

    /**
     * 默认构造一个新的TabBar消息
     */
    public static TabEvent defaultTabBuildEvent() {
        TabEvent tabEvent = new TabEvent();
        tabEvent.tabStatus = WidgetChangeStatus.Default;
        return tabEvent;
    }

    /**
     * The only way to carry a PageManager; every other creation path leaves homePage null.
     */
    public static TabEvent homeCacheEvent(List<TabModel> tabModels, PageManager homePage) {
        TabEvent tabEvent = new TabEvent();
        tabEvent.tabStatus = WidgetChangeStatus.CacheInitChange;
        tabEvent.tabModels = tabModels;
        tabEvent.homePage = homePage;
        return tabEvent;
    }

    /**
     * 仅刷新Tab页焦点状态
     *
     * @param focusTabIndex focus所在位置
     */
    public static TabEvent tabFocusEvent(int focusTabIndex) {
        TabEvent tabEvent = new TabEvent();
        tabEvent.tabIndex = focusTabIndex;
        tabEvent.tabStatus = WidgetChangeStatus.TAB_FOCUS_CHANGE_EXCLUSIVE;
        return tabEvent;
    }

    public TabEvent(List<TabModel> tabModels, @NonNull WidgetChangeStatus tabStatus) {
        this.tabModels = tabModels;
        this.tabStatus = tabStatus;
    }

    public TabEvent(int tabIndex, @NonNull WidgetChangeStatus tabStatus) {
        this.tabIndex = tabIndex;
        this.tabStatus = tabStatus;
    }

    /**
     * Used only by the factories, which then assign the private fields directly.
     */
    private TabEvent() {

    }

    public PageManager getHomePage() {
        return homePage;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public List<TabModel> getTabModels() {
        return tabModels;
    }

    public WidgetChangeStatus getTabStatus() {
        return tabStatus;
    }

    /**
     * Prints only the status, not the index or the tab list.
     */
    @Override
    public String toString() {
        return "status: " + tabStatus;
    }
}
