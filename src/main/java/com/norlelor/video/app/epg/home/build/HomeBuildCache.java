/*
 * Holds the latest home tab items and page managers as two lists, each with its own lock, so tab
 * updates and page updates never wait on each other. Setters replace a list's contents in place
 * under its lock. Getters return a fresh copy, so callers can iterate or keep the result without
 * holding the lock, and a later replacement does not change what they hold.
 */
package com.norlelor.video.app.epg.home.build;

import android.support.annotation.NonNull;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页TAB缓存数据
 */
public class HomeBuildCache {
    /**
     * This class never reassigns either list, only their contents, so each lock always guards the
     * same list object.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    private List<PageManager> pages = new ArrayList<>();

    private final Object tabItemsLock = new Object();
    private final Object pagesLock =  new Object();

    /**
     * 获取对应index page
     *
     * @param index
     * @return : 如果对应index 存在page 同时不为null 返回对应page，
     *           否则返回null
     */
    public PageManager getPage(int index) {
        // Like the other accessors this read holds the lock, so it does not race with setPages;
        // out-of-range indexes give null rather than throwing.
        synchronized (pagesLock) {
            if (!ListUtils.isLegal(pages, index)) {
                return null;
            }
            return pages.get(index);
        }
    }

    /**
     * 获取当前所有页卡列表
     */
    public List<PageManager> getPages() {
        synchronized (pagesLock) {
            // Each call builds a new list, so an empty cache yields an empty list and callers
            // never share the stored one.
            List<PageManager> list = new ArrayList<>();
            if (pages != null) {
                list.addAll(pages);
            }

            LogUtils.i("HomeBuildCache", hashCode(), "get pagelist, size = " + list.size());
            return list;
        }
    }


    public void setPages(@NonNull List<PageManager> pages) {
        synchronized (pagesLock) {
            // Clearing and refilling under the same lock that getPages and getPage take means a
            // reader sees either the old list or the new one in full, never a mix.
            this.pages.clear();
            this.pages.addAll(pages);
            LogUtils.i("HomeBuildCache", hashCode(), "set pagelist, size = " + this.pages.size());
        }

    }

    public void setTabItems(@NonNull List<TabItem> tabItems) {

        synchronized (tabItemsLock) {
            this.tabItems.clear();
            this.tabItems.addAll(tabItems);

            // Logs the argument's size, which equals the stored size because the list was just
            // refilled from it.
            LogUtils.i("HomeBuildCache", hashCode(), "setTabItems, size = " + tabItems.size());
        }
    }

    public List<TabItem> getTabItems() {
        synchronized (tabItemsLock) {
            List<TabItem> list = new ArrayList<>();
            if (tabItems != null) {
                list.addAll(tabItems);
            }

            LogUtils.i("HomeBuildCache", hashCode(), "getTabItems, size = " + list.size());
            return list;
        }
    }
}
