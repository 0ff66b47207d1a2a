/*
 * A home controller whose lifecycle and tab-focus callbacks only log that the function is off. It
 * keeps the tab layout, indicator image and tip view it is given but never reads them.
 */
package com.norlelor.video.app.epg.home.controller;

import android.view.View;
import android.widget.ImageView;

import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;

public class TopControlPresenter extends BaseHomeController {

    private static final String TAG = "TopControlPresenter";

    private ImageView indicatorView;
    private HomeTabLayout tabLayout;
    private View tipView;

    public TopControlPresenter(HomeTabLayout homeTabLayout, ImageView iv) {
        this.tabLayout = homeTabLayout;
        this.indicatorView = iv;
    }

    @Override
    public void resetState() {
        LogUtils.d(TAG, "destroy, function off");
    }

    @Override
    public void onTabFocus(int newIndex, TabItem data, boolean hasFocus) {
        LogUtils.d(TAG, "onHomeTabFocusChange, function off");
    }

    @Override
    public void start3() {
        LogUtils.d(TAG, "start, function off");
    }

    /**
     * Only stores the view; nothing in this class uses it.
     */
    public void setTipView(View tipView) {
        this.tipView = tipView;
    }

}
