package com.norlelor.video.app.epg.home.controller;

import android.app.Activity;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.home.HomeProxyBase;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;

/**
 * The home controller as its helpers (build, dialogs, auto start, AI watch, tab bridge) see it.
 */
public interface IHomeController {
    FrameLayout getHomeRootView();

    HomeProxyBase getHomeModel();

    void onWindowFocusChanged(boolean hasFocus);

    void setScreenMode(OprLiveScreenMode mode);

    OprLiveScreenMode getScreenMode();

    /** True once the build controller reports its pages ready. */
    boolean isPageSwitching();

    void onHomeRelease();

    void onHomeShown();

    void hideTopPanel();

    Activity getContext();

    HomeTabLayout getTabLayout();

    PageManager getCurPage();

    void onPageStop();

    void requestDefaultFocus();

    void showIndicator();

    void hideTabTip();

    boolean isPreviewComplete();

    void refreshTabBar();

    void showTabManualDialog();

    void dismissManualDialog();

    void dismissTabManualDialog();

    void updateTabTip(int tabPosition, int tabChangedSize);

    void refreshHomeData();

    /** Scrolls the pages back to the top. */
    void loadHomePages();

    String getHomeTag();

    /** Reloads the home data, device check first. */
    void onNetConnected();
}
