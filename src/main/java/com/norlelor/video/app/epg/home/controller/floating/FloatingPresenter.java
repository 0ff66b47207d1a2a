package com.norlelor.video.app.epg.home.controller.floating;

import android.view.View;

import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;

/**
 * Holds the views the home's floating layers sit between: the tab bar, the pager and the top view
 * (set once the top bar exists). It has no further work.
 */
public class FloatingPresenter {
    private final HomeTabLayout tabLayout;
    private final ScrollViewPager pager;
    private View topView;

    public FloatingPresenter(HomeTabLayout tabLayout, ScrollViewPager pager) {
        this.tabLayout = tabLayout;
        this.pager = pager;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}
