package com.norlelor.video.app.epg.home.component.homepage;

/**
 * The tab page that PageManager.getPresenterByType hands out when the page's presenter is not of the asked
 * type: every callback does nothing.
 */
public class NullTabPage implements TabPageLifecycleListener, TabPageCallback {
    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageCreate() {
    }

    @Override
    public void onPageDestroy() {
    }

    @Override
    public void onPageFocus() {
    }

    @Override
    public void onPageRefresh() {
    }

    @Override
    public void onPageScroll() {
    }

    @Override
    public void onPageSwitch() {
    }

    @Override
    public void onPageEvent() {
    }
}
