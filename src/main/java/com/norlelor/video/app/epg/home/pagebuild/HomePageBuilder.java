/*
 * Builds and rebuilds the home screen's tab bar and page pager from a list of page managers, and
 * passes focus and background requests to two helper controllers. bindViews supplies the tab
 * layout and view pager and opens a latch; every build method first waits on that latch, so it
 * blocks until the views are bound. buildTabAndPage collects tab models and creates or updates the
 * tab adapter. It then hands the pages to buildPages, which creates or updates the pager adapter,
 * links it to the tab layout and selects a starting page. The background controller becomes the
 * data listener and page-change listener when the pager adapter is first created. The focus
 * controller is told the default tab index as builds set it.
 */
package com.norlelor.video.app.epg.home.pagebuild;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.app.epg.home.component.homepage.TabPageLifecycleListener;
import com.norlelor.video.app.epg.home.tabbuild.utils.InvokeCostTimer;
import com.norlelor.video.app.epg.home.tabbuild.utils.StartupPerfTracker;
import com.norlelor.video.app.epg.home.tabbuild.utils.TabUtils;
import com.norlelor.video.app.epg.home.tabs.HomeTabPageHelper;
import com.norlelor.video.app.epg.home.widget.pager.HomePagerAdapter;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabAdapter;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.OnHomeTabFirstLayoutListener;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItemFactory;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class HomePageBuilder {
    private final HomeBackgroundController backgroundController;
    /**
     * Position of the first tab marked as focus tab, or 0. It is also the fallback when the tab
     * layout's selection lies beyond the page count.
     */
    private int defaultTabIndex = 0;
    private HomePagerAdapter pagerAdapter;
    private final HomeTabFocusController tabFocusController;
    private HomeTabAdapter tabAdapter;
    private HomeTabLayout tabLayout;
    /**
     * The count starts at one and bindViews releases it. waitForViewLatch counts down again
     * afterwards, which has no effect once the count is zero, so the latch stays open.
     */
    private CountDownLatch viewLatch = new CountDownLatch(1);
    private ScrollViewPager viewPager;

    public HomePageBuilder(Context context, int targetTabId) {
        // Passing this lets the background controller read the current page through
        // getCurrentPage.
        this.backgroundController = new HomeBackgroundController(context, this);
        this.tabFocusController = new HomeTabFocusController(targetTabId);
    }

    @UiThread
    private void buildPages(List<PageManager> pageList, int curPageIndex) {
        if (ListUtils.isEmpty(pageList)) {
            LogUtils.e("HomePageBuilder", "buildPages failed, pages is empty");
            return;
        }
        InvokeCostTimer.start("HomePageBuilder", "buildPages");
        // Only the first build wires up the background controller. Later builds just swap the page
        // list, so the listener is not added twice.
        if (this.pagerAdapter == null) {
            TabEventDispatcher.getInstance().setDataListener(this.backgroundController);
            this.pagerAdapter = new HomePagerAdapter(pageList);
            this.pagerAdapter.setPrePageIndex(curPageIndex);
            this.pagerAdapter.addHomePageChangeListener(this.backgroundController);
        } else {
            this.pagerAdapter.setPrePageIndex(curPageIndex);
            this.pagerAdapter.setPages(pageList);
        }
        if (this.viewPager.getAdapter() == null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        } else {
            this.pagerAdapter.notifyDataSetChanged();
        }
        this.viewPager.bindHomeTabLayout(this.tabLayout);
        int tabCurIndex = this.tabLayout.getCurSelectedIndex();
        LogUtils.d("HomePageBuilder", new Object[]{"DefaultTabIndex: ", Integer.valueOf(this.defaultTabIndex), ", CurrentTabIndex: ", Integer.valueOf(tabCurIndex)});
        // A tab selection past the end of the new page list falls back to defaultTabIndex.
        // Example: selection 5 after the list shrank to 3 pages.
        if (tabCurIndex >= this.pagerAdapter.getCount()) {
            tabCurIndex = this.defaultTabIndex;
        }
        initDefaultFocusTab(tabCurIndex);
        InvokeCostTimer.stop("HomePageBuilder", "buildPages");
    }

    /**
     * Selects the page and lets it enter unless the pager is mid-scroll. It then pushes the page's
     * background data and records the index as the previous page, so the next page change starts
     * from here.
     */
    private void initDefaultFocusTab(int index) {
        LogUtils.d("HomePageBuilder", new Object[]{"#initDefaultFocusTab, index: ", Integer.valueOf(index)});
        this.viewPager.setCurrentItem(index);
        PageManager defaultPage = this.pagerAdapter.getPage(index);
        // When the adapter returns no page for the index, the page-in and background steps are
        // skipped, but the index is still recorded.
        if (defaultPage != null) {
            if (!this.pagerAdapter.isScrolling()) {
                defaultPage.onPageIn();
            }
            this.backgroundController.onData(defaultPage.getDataSource());
        }
        this.pagerAdapter.setPrePageIndex(index);
    }

    /**
     * Points each page view's up-focus at the tab layout, so moving focus up from a page lands on
     * the tab bar. Pages that have no view yet are skipped.
     */
    private void setNextFocusUpId2(List<PageManager> pages) {
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getPageView() != null) {
                    pages.get(i).getPageView().setNextFocusUpId(this.tabLayout.getId());
                }
            }
        }
    }

    /**
     * Posting to the view pager runs the focus request on the UI thread after the work already
     * queued there.
     */
    private void postRequestTabFocus(final int index) {
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                HomePageBuilder.this.tabFocusController.requestHomeFocusAt(index);
            }
        });
    }

    /**
     * Only pauses the previously shown page; the listeners and adapters stay in place.
     */
    public void releasePagerAdapter() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.pausePrePage();
        }
    }

    /**
     * Links the pager and tab layout again, and resyncs the page only when the tab selection and
     * the pager's item differ. A selection out of range falls back to defaultTabIndex.
     */
    public void bindTabPage() {
        LogUtils.i("HomePageBuilder", "bindTabPage");
        this.viewPager.bindHomeTabLayout(this.tabLayout);
        int curTabIndex = this.tabLayout.getCurSelectedIndex();
        if (curTabIndex != this.viewPager.getCurrentItem()) {
            if (curTabIndex >= this.pagerAdapter.getCount()) {
                curTabIndex = this.defaultTabIndex;
            }
            initDefaultFocusTab(curTabIndex);
        }
    }

    @UiThread
    public void buildTabAndPage(List<PageManager> pageList, boolean isRebuild) {
        if (pageList == null) {
            LogUtils.e("HomePageBuilder", "pageList == null");
            return;
        } else if (ListUtils.isEmpty(pageList)) {
            LogUtils.e("HomePageBuilder", "pageList is empty");
            return;
        }

        LogUtils.d("HomePageBuilder", new Object[]{"buildTabAndPage, totalTabCount: ", Integer.valueOf(pageList.size())});
        InvokeCostTimer.start("HomePageBuilder", "buildTabHost");
        LogUtils.d("HomePageBuilder", "buildTabAndPage, tryToTakeViewLatch");
        long t1 = SystemClock.elapsedRealtime();

        // tabLayout and viewPager are used below, so this wait has to come first.
        waitForViewLatch();

        LogUtils.d("HomePageBuilder", new Object[]{"buildTabAndPage, tryToTakeViewLatch, cost: ", Long.valueOf(SystemClock.elapsedRealtime() - t1)});

        // The build works on a copy, so later changes to the caller's list do not reach it.
        List<PageManager> pages = new ArrayList(pageList);
        List<TabModel> tabs = new ArrayList();

        boolean defaultFocusTabSet = false;
        int index = 0;
        for (PageManager pageManager : pages) {
            if (pageManager.getTabModel() != null) {
                tabs.add(pageManager.getTabModel());
                // Only the first focus tab counts; any later one is ignored.
                if (pageManager.getTabModel().isFocusTab() && !defaultFocusTabSet) {
                    this.defaultTabIndex = index;
                    this.tabFocusController.updateDefaultTabIndex(this.defaultTabIndex);
                    defaultFocusTabSet = true;
                }
                ++index;
                LogUtils.d("HomePageBuilder", new Object[]{"buildTabHost, tabData: ", pageManager.getTabModel()});
            }
        }

        // With no focus tab, the default falls back to the first tab.
        if (!defaultFocusTabSet) {
            this.defaultTabIndex = 0;
        }

        if (this.tabAdapter == null) {
            this.tabAdapter = new HomeTabAdapter(TabItemFactory.createTabItems(tabs), this.defaultTabIndex);
        } else {
            // On a rebuild, this finds where the shown page's tab sits in the new tab list and
            // passes that position to setTabsAndSelect. It stays -1 when there is no current page
            // or its tab is gone.
            index = -1;
            if (!(this.viewPager.getAdapter() == null || this.viewPager.getAdapter().getCurrentPage() == null)) {
                PageManager curPage = this.viewPager.getAdapter().getCurrentPage();
                for (int i = 0; i < tabs.size(); ++i) {
                    if (TabUtils.isSameTab(tabs.get(i), curPage.getTabModel())) {
                        index = i;
                        break;
                    }
                }
            }
            this.tabAdapter.setTabsAndSelect(TabItemFactory.createTabItems(tabs), this.defaultTabIndex, index);
        }

        // The first build attaches the adapter. A rebuild restores visibility and refreshes, and
        // any other repeat build only notifies of a data change.
        if (this.tabLayout.getAdapter() == null) {
            this.tabLayout.setAdapter(this.tabAdapter);
        } else if (isRebuild) {//rebuild
            this.tabLayout.getAdapter().restoreVisibilityAndRefresh();
        } else {
            this.tabLayout.getAdapter().notifyDataSetChanged();
        }
        setNextFocusUpId2(pages);
        InvokeCostTimer.stop("HomePageBuilder", "buildTabHost");
        buildPages(pages, -1);
        LogUtils.i("HomePageBuilder", new Object[]{"buildTabAndPage, defaultTabIndex: ", Integer.valueOf(this.defaultTabIndex)});
    }

    @UiThread
    public void rebuildTabAndPage(List<PageManager> pageList) {
        buildTabAndPage(pageList, true);
    }

    /**
     * A startup path that takes ready-made tab items and a default index, where buildTabAndPage
     * derives both from page managers. It does not touch the pager.
     */
    public void buildTabUI(List<TabItem> tabItems, int defaultTabIndex) {
        LogUtils.i("HomePageBuilder", new Object[]{"buildTabUI, defaultIndex: ", Integer.valueOf(defaultTabIndex)});
        long t1 = SystemClock.elapsedRealtime();
        LogUtils.d("HomePageBuilder", "asyncBuildTab, tryToTakeViewLatch");

        waitForViewLatch();

        LogUtils.d("HomePageBuilder", new Object[]{"asyncBuildTab, tryToTakeViewLatch, cost: ", Long.valueOf(SystemClock.elapsedRealtime() - t1)});

        StartupPerfTracker.markLayoutTabHostStart();
        this.defaultTabIndex = defaultTabIndex;
        this.tabFocusController.updateDefaultTabIndex(this.defaultTabIndex);

        // A one-shot listener that removes itself on the first layout and closes the timing mark
        // opened just above.
        this.tabLayout.addHomeTabFirstLayoutListener(new OnHomeTabFirstLayoutListener() {
            @Override
            public void onFirstLayout() {
                LogUtils.i("HomePageBuilder", "asyncBuildTab-buildTabBarHost Done, count = " + HomePageBuilder.this.tabLayout.getChildCount() + ", isShown = " + HomePageBuilder.this.tabLayout.isShown());
                StartupPerfTracker.markLayoutTabHostEnd();
                HomePageBuilder.this.tabLayout.removeHomeTabFirstLayoutListener(this);
            }
        });
        if (this.tabAdapter == null) {
            this.tabAdapter = new HomeTabAdapter(tabItems, defaultTabIndex);
        } else {
            this.tabAdapter.setTabs(tabItems, defaultTabIndex);
        }
        if (this.tabLayout.getAdapter() == null) {
            this.tabLayout.setAdapter(this.tabAdapter);
        } else {
            this.tabLayout.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Startup counterpart to buildPages. It selects defaultTabIndex directly instead of reading
     * the tab layout's selection, and sets up-focus only after the pages are attached.
     */
    public void buildViewPagerUI(List<PageManager> pages, int defaultTabIndex) {
        LogUtils.i("HomePageBuilder", new Object[]{"buildViewPagerUI, defaultIndex: ", Integer.valueOf(defaultTabIndex)});
        long t1 = SystemClock.elapsedRealtime();
        LogUtils.d("HomePageBuilder", "asyncBuildPage, tryToTakeViewLatch");

        waitForViewLatch();

        LogUtils.d("HomePageBuilder", new Object[]{"asyncBuildPage, tryToTakeViewLatch, cost: ", Long.valueOf(SystemClock.elapsedRealtime() - t1)});
        this.defaultTabIndex = defaultTabIndex;
        StartupPerfTracker.markLayoutViewPagerStart();
        if (this.pagerAdapter == null) {
            TabEventDispatcher.getInstance().setDataListener(this.backgroundController);
            this.pagerAdapter = new HomePagerAdapter(pages);
            this.pagerAdapter.addHomePageChangeListener(this.backgroundController);
        } else {
            this.pagerAdapter.setPages(pages);
        }
        if (this.viewPager.getAdapter() == null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        } else {
            this.pagerAdapter.notifyDataSetChanged();
        }
        initDefaultFocusTab(this.defaultTabIndex);
        setNextFocusUpId2(pages);
        StartupPerfTracker.markLayoutViewPagerEnd();
    }

    /**
     * Detaches all page-change listeners, including the background controller, and destroys the
     * tab adapter.
     */
    public void releaseAll() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.clearHomePageChangeListeners();
        }
        if (this.tabAdapter != null) {
            this.tabAdapter.destroy();
        }
    }

    @Nullable
    public PageManager getCurrentPage() {
        // Stays null until a pager adapter exists, so every caller has to handle null.
        return this.pagerAdapter == null ? null : this.pagerAdapter.getCurrentPage();
    }

    public int getCurrentPageIndex() {
        // Returns 0 before bindViews has run.
        return this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
    }

    public int getDefaultTabIndex() {
        return this.defaultTabIndex;
    }

    /**
     * Counting down the latch releases every thread blocked in the build methods.
     */
    public void bindViews(HomeTabLayout tabLayout, ScrollViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.tabFocusController.bindViews(viewPager, tabLayout);
        this.viewLatch.countDown();
    }

    /**
     * The runnable is posted to the UI thread. The current page gets onPageHide through its
     * lifecycle presenter, and every other page is recycled.
     */
    public void updatePageVisibility() {
        if (this.pagerAdapter != null && this.viewPager != null) {
            this.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    List<PageManager> pages = HomePageBuilder.this.pagerAdapter.getPages();
                    PageManager currentPage = HomePageBuilder.this.pagerAdapter.getCurrentPage();
                    for (PageManager page : pages) {
                        if (page == currentPage) {
                            page.getPresenterByType(TabPageLifecycleListener.class).onPageHide();
                        } else {
                            page.recycle();
                        }
                    }
                }
            });
        }
    }

    @UiThread
    public void refreshPages(List<PageManager> pages) {
        LogUtils.i("HomePageBuilder", "refreshPages");
        int curIndex = this.tabLayout.getCurSelectedIndex();
        setNextFocusUpId2(pages);
        buildPages(pages, curIndex);
    }

    public void postRequestHomeFocus() {
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                HomePageBuilder.this.tabFocusController.requestHomeFocus();
            }
        });
    }

    /**
     * Focuses the helper's target index only when coming from elder mode with a non-negative
     * index; otherwise the focus controller makes its default choice. The focus request is posted,
     * while the current page's background data, or null, is pushed at once.
     */
    public void requestHomeDefaultFocus() {
        int detailTabIndex = HomeTabPageHelper.getInstance().getTargetTabIndex();
        LogUtils.i("HomePageBuilder-focus", new Object[]{"requestHomeDefaultFocus, index: ", Integer.valueOf(detailTabIndex)});
        if (!HomeTabPageHelper.getInstance().isFromElderMode() || detailTabIndex < 0) {
            LogUtils.d("HomePageBuilder-focus:", "default");
            postRequestHomeFocus();
        } else {
            LogUtils.d("HomePageBuilder-focus:", Integer.valueOf(detailTabIndex));
            postRequestTabFocus(detailTabIndex);
        }
        this.backgroundController.onData(getCurrentPage() != null ? getCurrentPage().getDataSource() : null);
    }

    public void requestTabFocusToTarget() {
        this.tabFocusController.requestTabFocusToTarget();
    }

    public void postRequestDefaultFocus(final int index) {
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                HomePageBuilder.this.tabFocusController.requestDefaultFocus(index);
            }
        });
    }

    /**
     * Nothing is posted when the pager already shows that index.
     */
    public void selectTabIfChanged(int index) {
        if (index != getCurrentPageIndex()) {
            postRequestDefaultFocus(index);
        }
    }

    // Blocks until bindViews() has supplied the tab layout and view pager.
    public void waitForViewLatch() {
        LogUtils.d("HomePageBuilder", "tryToTakeViewLatch");
        try {
            this.viewLatch.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            // Counting down in finally has no effect once the latch is open. An interrupted wait
            // also opens it, and the interrupt flag is set again for the caller.
            this.viewLatch.countDown();
        }
    }
}
