package com.norlelor.video.app.epg.home.controller;

import android.view.View;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/**
 * Hands the tab pages' events (TabEventDispatcher) to the home controller: a page scrolled off its
 * top hides the top panel, back at the top shows it and the tab bar; a scroll start (page stop)
 * hides the tab bar; a page going full screen hides the home chrome. Scrolls of a page beside the shown one (its
 * layout scrolls it to its focus item) leave the bars alone.
 */
/*package*/ class HomeTabBridge implements TabEventDispatcher.TabPageListener, TabEventDispatcher.TabViewProvider {
    private final IHomeController controller;

    HomeTabBridge(IHomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageStart(TabModel model) {
    }

    @Override
    public void onScrollEnd(TabModel model, boolean scrolled) {
    }

    @Override
    public void onScreenModeChanged(TabModel model, boolean fullScreen) {
        controller.onWindowFocusChanged(fullScreen);
    }

    @Override
    public void onPageStop(TabModel model) {
        if (isShownPage(model)) {
            controller.onPageStop();
        }
    }

    @Override
    public void onPageDestroy(TabModel model) {
    }

    @Override
    public void onScrollChanged(TabModel model, boolean scrolled) {
        if (!isShownPage(model)) {
            return;
        }
        if (scrolled) {
            controller.hideTopPanel();
        } else {
            controller.refreshHomeData();
            controller.onHomeShown();
        }
    }

    @Override
    public View createView(TabModel model) {
        return controller.getTabLayout();
    }

    private boolean isShownPage(TabModel model) {
        PageManager page = controller.getCurPage();
        return page == null || page.getTabModel() == model;
    }
}
