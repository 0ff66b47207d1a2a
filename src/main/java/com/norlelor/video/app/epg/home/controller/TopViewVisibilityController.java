/*
 * Shows and hides the top panel, tab bar and page pager of the home screen. The three views are
 * injected through setters, and each may be null, in which case every operation skips it.
 * Full-screen mode makes all three INVISIBLE; leaving it shows the panel and pager, and the tab
 * bar only when on top. Showing the top panel pushes the tab bar and pager down by a fixed margin;
 * hideTopPanel resets that margin to zero, while hideTopPanelHoldMargin leaves it.
 */
package com.norlelor.video.app.epg.home.controller;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import io.reactivex.disposables.CompositeDisposable;

class TopViewVisibilityController extends BaseHomeController {
    private static final String TAG = "HomeController-TopViewVisibilityController";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ScrollViewPager pagerView;
    private View topPanel;
    private HomeTabLayout tabBarHost;

    /**
     * Only MarginLayoutParams receive the new top margin, but forceLayout is called for any
     * params, marking the view for a fresh layout pass.
     */
    private void setTopMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = margin;
        }
        view.forceLayout();
    }

    private void showPagerView() {
        // Each show and hide checks the current visibility first, so repeated calls neither set
        // nor log anything.
        if (this.pagerView != null && this.pagerView.getVisibility() != View.VISIBLE) {
            LogUtils.d(TAG, "#showPagerView");
            this.pagerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        RxErrorConsumer.disposeQuietly(this.disposables);
    }

    @Override
    public void start3() {
        super.start3();
    }

    void handleScreenModeChange(boolean isFullScreen, boolean isOnTop) {
        LogUtils.d(TAG, "#handleScreenModeChange: isFullScreen=", isFullScreen, ", isOnTop=", isOnTop);
        // INVISIBLE rather than GONE keeps the three views' layout space while full screen is on.
        if (isFullScreen) {
            if (this.topPanel != null && this.topPanel.getVisibility() != View.INVISIBLE) {
                this.topPanel.setVisibility(View.INVISIBLE);
            }
            if (this.tabBarHost != null && this.tabBarHost.getVisibility() != View.INVISIBLE) {
                this.tabBarHost.setVisibility(View.INVISIBLE);
            }
            if (this.pagerView != null && this.pagerView.getVisibility() != View.INVISIBLE) {
                this.pagerView.setVisibility(View.INVISIBLE);
            }
        } else {
            // showTopPanel also restores both top margins if the panel had been hidden.
            showTopPanel();
            if (isOnTop) {
                showTabBarHost();
            }
            showPagerView();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        resetState();
    }

    void hideTabBarHost() {
        // Logs whether the tab bar holds focus at the moment it is hidden.
        LogUtils.d(TAG, "hideTabBarHost homeTabLayout.hasFocus():", Boolean.valueOf(this.tabBarHost != null && this.tabBarHost.hasFocus()));
        if (this.tabBarHost != null && this.tabBarHost.getVisibility() != View.GONE) {
            LogUtils.d(TAG, "#hideTabBarHost");
            this.tabBarHost.setVisibility(View.GONE);
        }
    }

    void hideTopPanel() {
        if (this.topPanel != null && this.topPanel.getVisibility() != View.GONE) {
            LogUtils.d(TAG, "#hideTopPanel");
            this.topPanel.setVisibility(View.GONE);
            // With the panel gone, both margins drop to 0 so the tab bar and pager move up to the
            // top.
            setTopMargin(this.tabBarHost, 0);
            setTopMargin(this.pagerView, 0);
        }
    }

    /**
     * Hides the panel but keeps the tab bar and pager at their offset, leaving the panel's space
     * empty.
     */
    void hideTopPanelHoldMargin() {
        if (this.topPanel != null && this.topPanel.getVisibility() != View.GONE) {
            LogUtils.d(TAG, "#hideTopPanelHoldMargin");
            this.topPanel.setVisibility(View.GONE);
        }
    }

    void setTabBarHost(HomeTabLayout tabBarHost) {
        this.tabBarHost = tabBarHost;
    }

    void setTopPanel(View topPanel) {
        this.topPanel = topPanel;
    }

    void setPagerView(ScrollViewPager pagerView) {
        this.pagerView = pagerView;
    }

    void showTabBarHost() {
        if (this.tabBarHost != null && this.tabBarHost.getVisibility() != View.VISIBLE) {
            LogUtils.d(TAG, "#showTabBarHost");
            this.tabBarHost.setVisibility(View.VISIBLE);
        }
    }

    void showTopPanel() {
        if (this.topPanel != null && this.topPanel.getVisibility() != View.VISIBLE) {
            LogUtils.d(TAG, "#showTopPanel");
            this.topPanel.setVisibility(View.VISIBLE);
            // Margins change only when the panel was not already visible; the same pixel size of
            // dimen_74dp goes to both views so they sit below the panel.
            int i = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_74dp);
            setTopMargin(this.tabBarHost, i);
            setTopMargin(this.pagerView, i);
        }
    }
}
