/*
 * ViewPager for the home pages that keeps one page on each side of the current one alive, is
 * focusable, and hands focus back to the bound HomeTabLayout whenever a child gives up focus.
 * setAdapter binds the HomePagerAdapter's action policy, and bindHomeTabLayout registers that
 * policy with the tab layout only if an adapter is already set, so setAdapter should come first.
 */
package com.norlelor.video.app.epg.home.widget.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.widget.util.LogUtils;

public class ScrollViewPager extends ViewPager {

    public static final int CACHE_TAB_NUM = 1;
    private HomePagerAdapter adapter;
    private HomeTabLayout homeTabLayout;

    public ScrollViewPager(Context context) {
        this(context, null);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private void initViewPager() {
        setOffscreenPageLimit(CACHE_TAB_NUM);
        setFocusable(true);
    }

    public void bindHomeTabLayout(@NonNull HomeTabLayout homeTabLayout) {
        this.homeTabLayout = homeTabLayout;
        homeTabLayout.bindViewPager(this);
        HomePagerAdapter adapter = this.adapter;
        if (adapter != null) {
            homeTabLayout.addHomePageTurnListener(adapter.getPageTurnListener());
        }
    }

    @Override public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        LogUtils.i("HomeViewPager-ScrollViewPager", "clearChildFocus, child == ", child);
        if (this.homeTabLayout == null) {
            LogUtils.w("HomeViewPager-ScrollViewPager", "homeTabLayout == null");
            return;
        }
        this.homeTabLayout.requestSelectFocus();
    }

    @Nullable
    public HomeTabLayout getHomeTabLayout() {
        return homeTabLayout;
    }

    /**
     * Returns the stored field, typed as HomePagerAdapter rather than the base adapter.
     */
    @Nullable
    @Override
    public HomePagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The field is set before super.setAdapter and bindViewPager because the action policy's
     * constructor reads getAdapter().
     */
    public void setAdapter(HomePagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
        adapter.bindViewPager(this);
    }

    /**
     * Every page change through this overload scrolls smoothly.
     */
    @Override
    public void setCurrentItem(int item) {
        LogUtils.d("HomeViewPager-ScrollViewPager", "#setCurrentItem, item: ", item);
        super.setCurrentItem(item, true);
    }
}
