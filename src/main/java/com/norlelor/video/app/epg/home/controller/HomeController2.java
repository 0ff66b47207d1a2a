/*
 * Interface that home-screen helpers such as HomeTabCallback use to drive the home page. Through
 * it they read the activity, container, tab layout and current page, and show or hide the loading
 * view, tab bar, tab content and the whole page. It also lets them read or set the live screen
 * mode and check whether home data is loaded.
 */
package com.norlelor.video.app.epg.home.controller;

import android.app.Activity;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.home.HomeProxyBase;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;

public interface HomeController2 {
    Activity getContext();

    FrameLayout getContainer();

    PageManager getCurPage();

    /**
     * HomeTabCallback.onTabReset calls this with the fixed arguments 2 and -1.
     */
    void scrollToTab(int focus, int channelType);

    HomeTabLayout getTabLayout();

    void showLoading();
    void hideLoading();
    void showTabBar();
    void hideTabBar();
    void showTabContent();
    void hideTabContent();
    void refreshPage();
    void refreshFocusState();
    void clearPageState();
    void setPageFocusable(boolean isPageFocusable);
    void setLiveScreenMode(OprLiveScreenMode liveScreenMode);
    OprLiveScreenMode getLiveScreenMode();
    boolean isTabFullScreen();
    void reloadHomeData();
    boolean isHomeDataLoaded();
    HomeProxyBase getHomeController();
    void pauseHomePage();
    void hideHomePage();
    void showHomePage();
    void resumeHomePage();
    String getPageState();
}
