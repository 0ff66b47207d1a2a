/*
 * Abstract base for home-screen components. It keeps a started flag that lets start3() run its
 * body once until resetState() clears it, and three readiness flags that subclasses set through
 * the mark methods. Every lifecycle callback and every tab, tab-bar and page hook is empty here,
 * so a subclass overrides only the events it handles.
 */
package com.norlelor.video.app.epg.home.controller;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;

/**
 * 首页组件的基类，维护启动与就绪状态
 */
public abstract class BaseHomeController implements IActivityLifeCycle {

    /**
     * Log tag used by start3(). It is never assigned in this class, so a subclass must set it or
     * it stays null.
     */
    protected String tag;
    protected boolean started = false;
    protected boolean tabReady = false;
    protected boolean firstPageReady = false;
    protected boolean previewReady = false;

    /**
     * Clears the started flag and all readiness flags, so start3() will run again afterwards.
     */
    public void resetState() {
        started = false;
        this.previewReady = false;
        this.firstPageReady = false;
        this.tabReady = false;
    }

    public void markPreviewReady() {
        this.previewReady = true;
    }

    public void markTabReady() {
        this.tabReady = true;
    }

    public void markFirstPageReady() {
        this.firstPageReady = true;
    }

    /**
     * The first call sets started and returns. A later call only logs "has already started" until
     * resetState() clears the flag. The readiness flags are not checked here.
     */
    public void start3() {
        if (started) {
            LogUtils.d(tag, "has already started");
            return;
        }

        started = true;
    }

    public void onStop() {
    }

    public void onTabBarShow() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    public void onTabFocus(int index, TabItem item, boolean hasFocus) {

    }

    public void onPageChanged(int prevIndex, int curIndex,
                              PageManager prevPageManage,
                              PageManager currentPageManage) {

    }
}
