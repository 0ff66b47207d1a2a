/*
 * Turns tab events from TabEventDispatcher into home-page view calls on HomeController2, and
 * returns the home tab layout as the view for any tab. Selection and visibility changes resume or
 * hide the page, a focus gain runs pause then resume and refreshes focus state, and tab removal
 * shows the page.
 */
package com.norlelor.video.app.epg.home.controller;

import android.view.View;

import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/*package*/ class HomeTabCallback implements TabEventDispatcher.TabPageListener, TabEventDispatcher.TabViewProvider{

    private final HomeController2 homeView;

    HomeTabCallback(HomeController2 homeView) {
        this.homeView = homeView;
    }

    @Override
    public void onTabShown(TabModel tab) {
        homeView.hideTabContent();
    }

    @Override
    public View createView(TabModel tab) {
        return homeView.getTabLayout();
    }

    @Override
    public void onTabSelectedChanged(TabModel tab, boolean selected) {
        // Super-movie tabs are skipped, so selecting or deselecting one leaves the home page as it
        // is.
        if (tab.isSuperMovieTab()) {
            return;
        }
        if (selected) {
            homeView.resumeHomePage();
        } else {
            homeView.hideHomePage();
        }
    }

    @Override
    public void onTabFocusChanged(TabModel tab, boolean isFocused) {
        if (isFocused) {
            // Pause then resume cycles the page even if it was already resumed, and only then is
            // the focus state refreshed.
            homeView.pauseHomePage();
            homeView.resumeHomePage();
            homeView.refreshFocusState();
        } else {
            homeView.hideHomePage();
            homeView.hideTabContent();
        }
    }

    @Override
    public void onTabReset(TabModel tab) {
        homeView.scrollToTab(2, -1);
    }

    @Override
    public void onTabRemoved(TabModel tab) {
        homeView.showHomePage();
    }

    @Override
    public void onTabVisibilityChanged(TabModel tab, boolean isVisible) {
        if(isVisible){
            homeView.resumeHomePage();
            homeView.showTabBar();
            homeView.refreshPage();
        }else{
            homeView.hideHomePage();
            homeView.hideLoading();
            homeView.hideTabContent();
        }
    }
}
