package com.norlelor.video.app.epg.home.controller;

import android.view.View;

import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/**
 * Hands the tab pages' events (TabEventDispatcher) to the home controller: a page scrolled off its
 * top hides the top panel, back at the top shows it and the tab bar; a scroll start (page stop)
 * hides the tab bar; a page going full screen hides the home chrome.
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
        controller.onPageStop();
    }

    @Override
    public void onPageDestroy(TabModel model) {
    }

    @Override
    public void onScrollChanged(TabModel model, boolean scrolled) {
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
}
