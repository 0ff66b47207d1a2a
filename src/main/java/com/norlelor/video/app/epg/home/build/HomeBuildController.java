/*
 * Forwards home-screen lifecycle signals to the page managers and turns tab events from the data
 * bus into calls on two builders. The HomePageBuilder held in tabPresenter owns the bound views
 * and the current page. The HomeTabBuilder held in pageManager owns the page list and reacts to
 * tab messages, and it is constructed with the former. start3 registers the tab event receiver and
 * resetState unregisters it, while the exit-dialog and screen-saver listeners are added on each
 * activity resume and removed on stop and in resetState. Those two sources pause the current page
 * when they appear and resume it when they go away.
 */
package com.norlelor.video.app.epg.home.build;

import android.support.annotation.NonNull;

import com.norlelor.video.app.epg.home.pagebuild.HomePageBuilder;
import com.norlelor.video.app.epg.home.build2.HomeTabBuilder;
import com.norlelor.video.app.epg.home.build.tabs.HomeBuildPingBackHelper;
import com.norlelor.video.app.epg.home.component.homepage.HomePingbackReporter;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabPageLifecycleListener;
import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.app.epg.home.controller.IHomeController;
import com.norlelor.video.app.epg.home.controller.listener.HomeStateListener;
import com.norlelor.video.app.epg.home.controller.listener.HomeExitStateManager;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.uikit.utils.HomeUiKitEngine;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;

import java.util.List;

/**
 * 首页逻辑控制类
 */
public class HomeBuildController extends BaseHomeController
        implements HomeBuildListener, HomeStateListener, IScreenSaverStatusDispatcher.IStatusListener {
    private static final String TAG = "HomeController-HomeBuildController";
    private final HomePageBuilder tabPresenter;
    private final HomeTabBuilder pageManager;
    private final TabEventReceiver tabEventReceiver;
    /**
     * False until the first onActivityResume after construction or resetState, so that first
     * resume skips onActivityIn for the pages.
     */
    private boolean hasResumed = false;

    public HomeBuildController(IHomeController controller, int version) {
        super();
        // Created first because HomeTabBuilder takes it as a constructor argument.
        tabPresenter = new HomePageBuilder(controller.getContext(), version);
        pageManager = new HomeTabBuilder(controller, tabPresenter);
        tabEventReceiver = new TabEventReceiver();
    }

    private void focusPageOfTab(@NonNull TabModel tabModel) {
        List<PageManager> pageManagers = pageManager.getPages();

        // Falls back to index 0 when no page carries the tab's id. For example, pages with ids 5,
        // 9 and 12 and a tab with id 9 give index 1, while a tab with id 7 gives 0.
        int pageIndex = 0;
        for (int j = 0; j < pageManagers.size(); j++) {
            final PageManager page = pageManagers.get(j);
            if (page.getTabModel().getId() == tabModel.getId()) {
                pageIndex = j;
                break;
            }
        }

        LogUtils.d(TAG, "buildPageComplete, pageIndex: ", pageIndex, " isDefaultPage: ",
                tabModel.isFocusTab());
        // Hands the found index and the tab's focus flag to the tab builder to finish the UI build
        // for that page.
        pageManager.onUIBuildComplete(pageIndex, tabModel.isFocusTab());
    }

    /***
     * 对话框消失
     */
    @Override
    public void onHide() {
        // Exit-dialog callback from HomeStateListener; this controller is only registered for it
        // between onActivityResume and onActivityStop or resetState.
        onExitDialogDismiss();
    }

    public void onExitDialogDismiss() {
        LogUtils.d(TAG, "onExitDialogDismiss");
        // Only the current page, as reported by tabPresenter, is resumed here and paused in
        // onExitDialogShow; other pages are not notified.
        PageManager curPageManager = getCurrentPage();
        if (curPageManager != null) {
            curPageManager.onPageResume();
        }
    }

    /***
     * 对话框显示
     */
    @Override
    public void onShow() {
        onExitDialogShow();
    }

    public void onExitDialogShow() {
        LogUtils.d(TAG, "onExitDialogShow");
        PageManager curPageManager = getCurrentPage();
        if (curPageManager != null) {
            curPageManager.onPagePaused();
        }
    }

    @Override
    public void onBuildPageComplete(TabModel tabModel) {
        focusPageOfTab(tabModel);
    }

    /**
     * 重置首页所有状态
     */
    @Override
    public void resetState() {
        LogUtils.d(TAG, "destroy");
        // The base reset runs first, then the flag is cleared so the next resume is again treated
        // as the first one.
        super.resetState();
        hasResumed = false;
        // Unregistering before the builders are destroyed keeps later tab events from calling into
        // destroyed builders.
        ExtendDataBus.getInstance().unRegister(tabEventReceiver);
        pageManager.destroy();
        tabPresenter.releaseAll();
        // Also removed here so that the listeners are gone even when onActivityStop did not run
        // before this reset, as when onActivityDestroy calls it.
        HomeExitStateManager.getInstance().removeListener(this);
        ScreenSaverManager.unregisterListener(this);
        HomeUiKitEngine.getInstance().destroy();
    }

    /**
     * 发送Tab栏展示pingback
     */
    @Override
    public void onTabBarShow() {
        super.onTabBarShow();
        HomeBuildPingBackHelper.sendTabBarShowPingBack();
    }

    /**
     * 注册Tab事件接收者
     */
    @Override
    public void start3() {
        LogUtils.i(TAG, "start");
        super.start3();
        // Registration happens after the base start work, so tab events reach the builders only
        // once that work is done.
        ExtendDataBus.getInstance().register(tabEventReceiver);
    }

    /**
     * @Description : onActivityDestroy
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // Pages are detached before resetState, while pageManager still holds them, because
        // resetState destroys that builder.
        List<PageManager> pageManagers = pageManager.getPages();
        if (pageManagers != null) {
            for (PageManager page : pageManagers) {
                if (page != null) {
                    page.onPageDetach();
                }
            }
        }
        resetState();
    }

    /**
     * @Description : onActivityPause
     */
    @Override
    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause");
        super.onActivityPause();
        List<PageManager> pageManagers = pageManager.getPages();
        if (pageManagers != null) {
            for (PageManager page : pageManagers) {
                if (page != null) {
                    page.onActivityPause();
                }
            }
        }
    }

    /**
     * @Description : onActivityResume
     */
    @Override
    public void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume");
        super.onActivityResume();
        if(hasResumed) { // 首次resume时不通知页面
            List<PageManager> pageManagers = pageManager.getPages();
            if (pageManagers != null) {
                for (PageManager page : pageManagers) {
                    page.onActivityIn();
                }
            }
        }
        hasResumed = true;
        // Repeated on every resume and undone in onActivityStop, so exit-dialog and screen-saver
        // callbacks affect pages only between resume and stop.
        ScreenSaverManager.registerListener(this);
        HomeExitStateManager.getInstance().addListener(this);
    }

    /**
     * @Description : onActivityStop
     */
    @Override
    public void onActivityStop() {
        LogUtils.d(TAG, "onActivityStop");
        super.onActivityStop();
        List<PageManager> pageManagers = pageManager.getPages();
        if (pageManagers != null) {
            for (PageManager page : pageManagers) {
                if (page != null) {
                    page.onActivityOut();
                }
            }
        }
        ScreenSaverManager.unregisterListener(this);
        HomeExitStateManager.getInstance().removeListener(this);
    }

    /**
     * @Description : onScreenSaverShow
     */
    @Override
    public void onStart() {
        // This onStart and the onStop below are the screen saver's show and dismiss callbacks from
        // IScreenSaverStatusDispatcher.IStatusListener, not activity lifecycle methods, as their
        // log messages say.
        LogUtils.d(TAG, "onScreenSaverShow");
        final PageManager curPageManager = getCurrentPage();
        if(curPageManager != null){
            curPageManager.onPagePaused();
        }
    }

    /**
     * @Description : onScreenSaverDismiss
     */
    @Override
    public void onStop() {
        LogUtils.d(TAG, "onScreenSaverDismiss");
        final PageManager curPageManager = getCurrentPage();
        if(curPageManager != null){
            // After the saver is dismissed, the current page is resumed, its
            // TabPageLifecycleListener presenter gets onPageScroll, and a page pingback is posted
            // again.
            curPageManager.onPageResume();
            curPageManager.getPresenterByType(TabPageLifecycleListener.class).onPageScroll();
            HomePingbackReporter.postRpagePingback();
        }
    }

    /**
     * 释放PAGER
     */
    public void backToTop() {
        // Posted to the UI thread so the pager adapter is released there, whatever thread calls
        // backToTop.
        RunUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtils.i(TAG, "backToTop");
                tabPresenter.releasePagerAdapter();
            }
        });
    }

    public PageManager getCurrentPage() {
        return tabPresenter.getCurrentPage();
    }

    public PageManager getPage(int pageIndex) {
        return pageManager.getPage(pageIndex);
    }

    /**
     * True once the tab builder reports that its tab build is complete.
     */
    public boolean isPagesReady() {
        return pageManager.isTabBuildComplete();
    }

    /**
     * Set HomeTabLayout and ScrollViewPager
     */
    public void bindTabLayout(HomeTabLayout tabLayout, ScrollViewPager viewPager) {
        tabPresenter.bindViews(tabLayout, viewPager);
    }

    public void resetTabFocus() {
        tabPresenter.requestHomeDefaultFocus();
    }

    /**
     * Registered in start3 and unregistered in resetState; the annotation sets how ExtendDataBus
     * delivers events to it.
     */
    @SubscribeOnType(executeInOneThread = true, sticky = true, threadMode = ThreadMode.ASYNC)
    private class TabEventReceiver implements IDataBus.Observer<TabEvent> {

        @Override
        public void update(TabEvent event) {
            LogUtils.i(TAG, "#TabEventReceiver, event: ", event);

            WidgetChangeStatus status = event.getTabStatus();
            List<TabModel> tabInfos = event.getTabModels();
            // Change statuses go to the tab builder, focus and visibility statuses go to the page
            // builder, and any other status, such as NoData, is ignored.
            switch (status) {
                case Default:
                    pageManager.onDefaultTabMessage();
                    break;
                case InitChange:
                    pageManager.onInitTabMessage(tabInfos);
                    break;
                case CacheInitChange:
                    pageManager.buildCachedHomePage(event.getHomePage(), tabInfos);
                    break;
                case NoChange:
                    pageManager.onNoChangeMessage();
                    break;
                case TabLayoutChange:
                case TabLayoutChangeManual:
                    // Layout changes pass -1 as the index argument, while the data and order cases
                    // below pass 1 or 0.
                    pageManager.onTabUpdateMessage(-1, tabInfos, status);
                    break;
                case TabDataChange:
                case TabOrderChangeManual:
                    // TabDataChange maps to 1 and TabOrderChangeManual maps to 0.
                    final int dataChangeIndex = status == WidgetChangeStatus.TabDataChange ? 1 : 0;
                    pageManager.onTabUpdateMessage(dataChangeIndex, tabInfos, status);
                    break;
                case TAB_FOCUS_RESET:
                    tabPresenter.requestHomeDefaultFocus();
                    break;
                case TAB_FOCUS_CHANGE_EXCLUSIVE:
                    tabPresenter.selectTabIfChanged(event.getTabIndex());
                    break;
                case TAB_FOCUS_CHANGE:
                    tabPresenter.postRequestDefaultFocus(event.getTabIndex());
                    break;
                case PageAllRebuild:
                    tabPresenter.updatePageVisibility();
                    break;
                default:
                    break;
            }
        }
    }

}
