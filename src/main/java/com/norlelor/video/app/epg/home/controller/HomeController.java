/*
 * Drives the home screen. It holds the tab layout, the pager and a set of home components, and it
 * forwards activity lifecycle, tab focus and page change events to them through one
 * HomeEventDispatcher. Callers must run startBuildHomeTab(), then onHomeViewReady() with the
 * views, then startHomeBiz(), because each step uses objects the step before it created.
 * startHomeBiz() registers the components, the data-bus observers and two Rx subscriptions. The
 * first-page stream and the preview event each set a flag, and home readiness is dispatched only
 * once both flags are true. onActivityDestroy() disposes the subscriptions, unregisters the
 * observers and destroys the dispatcher.
 */
package com.norlelor.video.app.epg.home.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.video.app.epg.autostart.AutoStartManager;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.home.HomeProxyBase;
import com.norlelor.video.app.epg.home.build.HomeBuildController;
import com.norlelor.video.app.epg.home.component.homepage.HomePingbackReporter;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.app.epg.home.controller.floating.FloatingPresenter;
import com.norlelor.video.app.epg.home.data.HomeDataHelper;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.refresh.HomeRefreshController;
import com.norlelor.video.app.epg.home.refresh.RefreshHelper;
import com.norlelor.video.app.epg.home.tabbuild.utils.ValueHolder;
import com.norlelor.video.app.epg.home.topbar.HomeTopBarControl;
import com.norlelor.video.app.epg.home.widget.TabManualDialog;
import com.norlelor.video.app.epg.home.widget.pager.HomePageChangeListener;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.sportFloating.SportFloatingController;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.OnTabItemClickListener;
import com.norlelor.video.app.epg.home.widget.tablayout.OnTabSelectListener;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.app.epg.home.widget.tabtip.TabTipManager;
import com.norlelor.video.app.epg.home.widget.turnDownTips.TurnDownTipsController;
import com.norlelor.video.app.epg.home.widget.turnDownTips.TurnDownTipsManager;
import com.norlelor.video.app.epg.home.widget.vipFloatingLayer.VipFloatingLayerController;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.dialog.BaseDialog;
import com.norlelor.video.lib.share.data.giantad.PreviewCompleteInfo;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenCallback;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenManager;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.rxextend.GalaRxObserver;
import com.norlelor.video.lib.share.rxextend.RxErrorUtils;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIAction;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionModel;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeController implements IHomeController, IActivityLifeCycle, HomePageChangeListener, OnTabSelectListener,
        OnTabItemClickListener, GiftIconHost, IAIWatchProvider.HomeViewInfo {
    private final String TAG = "HomeController";

    private FrameLayout homeRootView;

    /**
     * Only the home layout is held weakly. initTopView(), startHomeBiz() and the first-page
     * handler read it through get(), and only the first-page handler checks it for null.
     */
    private WeakReference<FrameLayout> mHomeLayoutRef;
    private ScrollViewPager homePager;
    private HomeTabLayout tabLayout;
    private Activity activity;
    private HomeProxyBase homeInfo;

    /**
     * Starts as WINDOWED, and only setScreenMode() changes it.
     */
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    private NetworkRetryPresenter homeStartupController;
    /**
     * Created by startBuildHomeTab(). Several methods below call it without a null check, so they
     * need that call to have run first.
     */
    private HomeBuildController homePageManager;
    private HomeAiWatchController aiWatchController;
    private TabTipManager tabTipManager;
    private AutoStartManager autoStartController;
    private TopIndicatorController tabBarDecorController;
    private PickModeDialogPresenter homeDialogController;
    private OprDiffController floatingController;
    private TurnDownTipsController turnDownTipsController;

    private TabManualDialog tabManualDialog;

    private HomeTopBarControl topViewPresenter;
    private FloatingPresenter floatingPresenter;
    private TopControlPresenter topControlPresenter;

    /**
     * Created in the constructor, so the delegating methods below can call it before any view
     * exists. The views reach it later through setTabBarHost(), setPagerView() and setTopPanel().
     */
    private final TopViewVisibilityController homeTracker;

    /**
     * Fan-out point for the home components. Each object added with addListener() takes part in
     * the dispatch calls made here. It is destroyed at the end of onActivityDestroy().
     */
    private final HomeEventDispatcher homeComponentManager = new HomeEventDispatcher();

    /**
     * Set only by the first-page handler, and mIsPreviewComplete only by PreviewCompleteObserver.
     * Neither flag is reset in this class, and notifyHomeReady() needs both to be true.
     */
    private boolean mIsFirstPageBuiltComplete = false;
    private boolean mIsPreviewComplete = false;

    /**
     * Holds both Rx subscriptions, which are disposed together in onActivityDestroy().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The observers are kept in fields so that unregisterObservers() passes the same instances
     * that startHomeBiz() registered.
     */
    private final PreviewCompleteObserver previewObserver = new PreviewCompleteObserver();
    private final IDataBus.Observer<String> defaultFocusObserver = new DefaultFocusObserver();
    private final IDataBus.Observer<String> tabReadyObserver = new TabReadyObserver();

    public HomeController(Activity activity, HomeProxyBase homeInfo) {
        this.activity = activity;
        this.homeInfo = homeInfo;
        this.homeTracker = new TopViewVisibilityController();
    }

    @Override
    public FrameLayout getHomeRootView() {
        return this.homeRootView;
    }

    @Override
    public HomeProxyBase getHomeModel() {
        return this.homeInfo;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The tracker gets the focus change together with whether the home page is active at that
        // moment.
        this.homeTracker.handleScreenModeChange(hasFocus, PageStateDispatcher.getInstance().isHomeActive());
    }

    @Override
    public void setScreenMode(OprLiveScreenMode mode) {
        this.screenMode = mode;
    }

    @Override
    public OprLiveScreenMode getScreenMode() {
        return this.screenMode;
    }

    @Override
    public boolean isPageSwitching() {
        // Returns false before startBuildHomeTab(). After it, the result is whatever
        // isPagesReady() reports.
        return homePageManager != null && homePageManager.isPagesReady();
    }


    @Override
    public void onHomeRelease() {
        this.homeTracker.hideTopPanelHoldMargin();
    }

    @Override
    public void onHomeShown() {
        this.homeTracker.showTabBarHost();
    }

    @Override
    public void hideTopPanel() {
        this.homeTracker.hideTopPanel();
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    @Override
    public HomeTabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public int getHomeTabLayoutId() {
        // Returns -1 until onHomeViewReady() has supplied the tab layout.
        return (tabLayout != null) ? tabLayout.getId() : -1;
    }

    public PageManager getPageManage(int index) {
        // The index is passed on unchecked, and homePageManager must already exist.
        return homePageManager.getPage(index);
    }

    @Override
    public PageManager getCurPage() {
        return homePageManager.getCurrentPage();
    }

    /**
     * Returns the AI watch page view of the look tab.
     *
     * @return the page view, or null if the tab layout is not ready
     */
    @Nullable
    @Override
    public AIWatchPageView getAiWatchPageView() {
        if (tabLayout != null && tabLayout.getAdapter() != null) {
            int curIndex = tabLayout.getAdapter().findLookTabIndex();
            // A negative index means there is no look tab, so there is no page to ask.
            if (curIndex >= 0) {
                PageManager cardManager = getPageManage(curIndex);
                // The page view of the look tab is cast to AIWatchPageView. Any other type throws
                // ClassCastException.
                return (AIWatchPageView) cardManager.getPageView();
            }
        }
        return null;
    }

    public void onDynamicReqReady() {
        LogUtils.i(this.TAG, "onDynamicReqReady");
        // Tells every registered component that the dynamic request is ready.
        homeComponentManager.dispatchDynamicReady();
    }

    @Override
    public void onPageStop() {
        this.homeTracker.hideTabBarHost();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, TabItem item, int position) {
        // Only tabs with a positive channel id record a CHANNEL action. The entity is the id as a
        // string, so channel 12 gives "12", stamped with server time.
        if (item != null && item.tabModel != null && item.tabModel.getChannelId() > 0) {
            BIAction action = BIAction.CHANNEL;
            BIActionModel biActionModel = new BIActionModel.Builder().setBIAction(action)
                    .setEntity(String.valueOf(item.tabModel.getChannelId()))
                    .setTimestamp(DeviceUtils.getServerTimeMillis())
                    .build();
            BIActionCollector.getInstance().addModel(biActionModel);
        }
    }

    @Override
    public void requestDefaultFocus() {
        // Also reached from DefaultFocusObserver when a "request_default_focus" value arrives.
        homePageManager.resetTabFocus();
    }

    @Override
    public void showIndicator() {
        // tabBarDecorController is created in startHomeBiz(), so this needs that call first.
        tabBarDecorController.showIndicator();
    }

    @Override
    public void hideTabTip() {
        if (tabTipManager != null) {
            tabTipManager.hideTabTip();
        }
    }

    /** The first resume after a create: the current tab's page takes the activity again. */
    public void updateCurTab() {
        // Does nothing before the pages are built or while no page is current.
        if (homePageManager != null && homePageManager.getCurrentPage() != null) {
            homePageManager.getCurrentPage().onActivityIn();
        }
    }

    public void resumeTopView() {
        if (topViewPresenter != null) {
            topViewPresenter.onActivityResume();
        }
    }

    @Override
    public void onItemFocusChanged(int position, @NonNull TabItem item, boolean hasFocus) {
        onTabFocusChanged(position, item, hasFocus);
    }

    /**
     * The giant-screen switch fires only when a focusable tab with a model gains focus while no
     * giant ad is showing. The tip dismissal and the two dispatches below run on every change,
     * whether focus is gained or lost.
     */
    public void onTabFocusChanged(int position, @NonNull TabItem item, boolean hasFocus) {
        LogUtils.i(this.TAG, "onHomeTabFocusChange, index: ", position, " hasFocus: ", hasFocus);
        if (hasFocus && item.isFocusableTab() && item.tabModel != null) {
            if (!GiantAdManager.getInstance().isAdShowing()) {
                LogUtils.i(this.TAG, "onHomeTabFocusChange, dealGiantAd, isFocusTab=", item.tabModel.isFocusTab());
                GiantScreenManager.getInstance().onTabSwitch(item.tabModel.isFocusTab());
            }

        }
        TurnDownTipsManager.getInstance().dismissTips();
        homeComponentManager.dispatchTabFocusChange(position, item, hasFocus);
        RefreshHelper.getInstance().onTabFocusChanged(position, item, hasFocus);
    }

    /**
     * The top bar is built only on the first call, using the layout from onHomeViewReady(). The
     * listener registration and view wiring below run on every call. The tip view goes to
     * topControlPresenter only after startHomeBiz() has created it.
     */
    public void initTopView() {
        if (this.topViewPresenter == null) {
            this.topViewPresenter = new HomeTopBarControl(this.activity, mHomeLayoutRef.get());
            homeTracker.setTopPanel(topViewPresenter.getTopBarView());
        }

        homeComponentManager.addListener(topViewPresenter);
        if (floatingPresenter != null) {
            floatingPresenter.setTopView(topViewPresenter.getTopBarView());
        }
        if (topControlPresenter != null) {
            topControlPresenter.setTipView(topViewPresenter.getTopBarView());
        } else {
            LogUtils.e(TAG, "initTopView(), mTopControlPresenter is null");
        }
    }

    @Override
    public boolean isPreviewComplete() {
        return mIsPreviewComplete;
    }

    @Override
    public void refreshTabBar() {
        this.tabBarDecorController.hideIndicator();
    }

    @Override
    public void showTabManualDialog() {
        // The dialog is created and shown on the UI thread. Any exception from either step is
        // logged and not rethrown.
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "showTabManualDialog");
                try {
                    tabManualDialog = new TabManualDialog(activity);
                    tabManualDialog.show();
                } catch (Exception e) {
                    LogUtils.e(TAG, "showTabManualDialog error:", e);
                }
            }
        });
    }

    @Override
    public void dismissManualDialog() {
        // Reads and clears the pick-mode dialog field of homeDialogController directly, so a
        // second call finds null and does nothing. homeDialogController must exist, which
        // startHomeBiz() ensures.
        BaseDialog pickModeDialog = homeDialogController.pickModeDialog;
        if (pickModeDialog != null) {
            pickModeDialog.dismiss();
            homeDialogController.pickModeDialog = null;
        }
    }

    @Override
    public void dismissTabManualDialog() {
        // Runs on the UI thread. Nulling the field after dismiss makes a repeat call a no-op.
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabManualDialog != null) {
                    tabManualDialog.dismiss();
                    tabManualDialog = null;
                }
            }
        });
    }

    @Override
    public void updateTabTip(int tabPosition, int tabChangedSize) {
        if (tabTipManager != null) {
            // Skipped until onHomeViewReady() has created the tab tip manager.
            tabTipManager.onTabEvent(tabPosition, tabChangedSize);
        }
    }

    @Override
    public void updateFirstDayGiftHintVisibility() {
        if (topViewPresenter == null) {
            return;
        }
        topViewPresenter.updateFirstDayGiftHintVisibility();
    }

    @Override
    public void refreshHomeData() {
        // Here a data refresh only shows the top panel.
        this.homeTracker.showTopPanel();
    }

    @Override
    public void loadHomePages() {
        // Loading the home pages here only scrolls the pages back to the top.
        homePageManager.backToTop();
    }

    @Override
    public String getHomeTag() {
        // The tag is the status string of the home model.
        return this.homeInfo.getStatus();
    }

    @Override
    public void onNetConnected() {
        LogUtils.d(this.TAG, "net connected,reLoadData, fetch device check first");
        // A restored connection only triggers a device-check fetch here.
        HomeDataJobs.fetchDeviceCheck();
    }

    public void onAiWatchInit() {
        LogUtils.d(this.TAG, "onAiWatchInit");
        // A no-op until startHomeBiz() creates aiWatchController.
        if (aiWatchController != null) {
            aiWatchController.start3();
        }
    }

    @Override
    public void onHomePageChangeOver(int prevIndex, int curIndex, PageManager prevPageManage,
            PageManager currentPageManage) {
        LogUtils.i(this.TAG, "onPageChanged, curIndex: ", curIndex, " currentPageManage: ", currentPageManage);
        // Fires only after the first-page handler has added this controller as a page change
        // listener on the pager adapter.
        homeComponentManager.dispatchPageChanged(prevIndex, curIndex, prevPageManage, currentPageManage);
    }

    @Override
    public int[] getIconLocation() {
        if (this.topViewPresenter == null) {
            // With no top bar yet, the location is an empty array rather than null.
            return new int[0];
        }

        return this.topViewPresenter.getIconLocation();
    }

    /**
     * Needs homePageManager from startBuildHomeTab(), since it binds the tab layout and pager to
     * it. It creates the floating presenter and the tab tip manager that initTopView() and
     * startHomeBiz() use later.
     */
    public void onHomeViewReady(FrameLayout homeRootView, FrameLayout layout, HomeTabLayout tabLayout,
            ScrollViewPager homePager) {
        LogUtils.i(this.TAG, "onHomeViewReady");
        this.homeRootView = homeRootView;

        mHomeLayoutRef = new WeakReference<>(layout);
        this.homePager = homePager;
        this.tabLayout = tabLayout;

        this.homeTracker.setTabBarHost(tabLayout);
        this.homeTracker.setPagerView(homePager);

        homePageManager.bindTabLayout(tabLayout, homePager);
        floatingPresenter = new FloatingPresenter(tabLayout, homePager);

        tabTipManager = new TabTipManager(activity, homeRootView, tabLayout);
    }

    public void startBuildHomeTab(int buildType) {
        LogUtils.i(this.TAG, "startBuildHomeTab");
        // Builds the tab controller and makes it the callback of TabEventDispatcher before
        // start3() runs.
        homePageManager = new HomeBuildController(this, buildType);
        TabEventDispatcher.getInstance().setCallback(homePageManager);
        homePageManager.start3();
    }

    /**
     * Needs the views from onHomeViewReady(): tabLayout and mHomeLayoutRef are used without null
     * checks. It must run only once, since it registers listeners and observers each time it is
     * called.
     */
    public void startHomeBiz() {
        LogUtils.i(TAG, "startHomeBiz");
        ActivityLifeCycleDispatcher.get().register(this);
        this.tabLayout.addHomeTabFocusChangeListener(this);
        tabLayout.addHomeTabClickListener(this);
        HomeTabBridge homeTabBridge = new HomeTabBridge(this);
        TabEventDispatcher.getInstance().addListener(homeTabBridge);
        TabEventDispatcher.getInstance().setViewProvider(homeTabBridge);

        this.homeTracker.start3();
        this.aiWatchController = new HomeAiWatchController(this, this, tabLayout);
        // the AI-watch module is initialised with the home's views, before the tabs are built
        onAiWatchInit();

        // Each controller is created before it is added to the dispatcher below.
        // tabBarDecorController has to exist before TopControlPresenter, which takes its indicator
        // view.
        this.homeStartupController = new NetworkRetryPresenter(this);
        this.homeStartupController.start3();
        this.homeDialogController = new PickModeDialogPresenter(this);
        this.autoStartController = new AutoStartManager(this);

        this.floatingController = new OprDiffController(this,
                mHomeLayoutRef.get());
        this.floatingController.start3();

        // The tab bar indicator image is looked up in the home layout held by mHomeLayoutRef.
        ImageView tabBarIndicator = mHomeLayoutRef.get().findViewById(R.id.epg_tab_bar_decorated);
        this.tabBarDecorController = new TopIndicatorController(tabBarIndicator);

        this.topControlPresenter = new TopControlPresenter(tabLayout, tabBarDecorController.getIndicatorView());
        this.topControlPresenter.start3();

        // Ten components join the dispatcher here. The top bar joins in initTopView(), and the
        // turn-down tips, VIP and sport floating controllers join in the first-page handler.
        this.homeComponentManager.addListener(homePageManager);
        this.homeComponentManager.addListener(aiWatchController);
        this.homeComponentManager.addListener(homeTracker);
        this.homeComponentManager.addListener(autoStartController);
        this.homeComponentManager.addListener(homeDialogController);
        this.homeComponentManager.addListener(homeStartupController);
        this.homeComponentManager.addListener(floatingController);
        this.homeComponentManager.addListener(tabBarDecorController);
        this.homeComponentManager.addListener(tabTipManager);
        this.homeComponentManager.addListener(topControlPresenter);

        // On home-version builds, initTopView() and the pick-mode start3() are posted to the UI
        // thread now. The first-page handler calls both again, and on other builds that handler is
        // the only place they run.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initTopView();
                    homeDialogController.start3();
                }
            });
        }

        HomeDataHelper.init();

        // 上次加载未完成时，强制加载
        if (HomeConstants.exitUnComplete) {
            // When exitUnComplete is set, forceLoad(false) runs before the unconditional
            // forceLoad(true) below, so the loader is asked twice.
            GetInterfaceTools.getStartupDataLoader().forceLoad(false);
        }

        GetInterfaceTools.getStartupDataLoader().forceLoad(true);

        // Both string observers are keyed by topic, and the preview observer by its own type.
        // unregisterObservers() removes them with the same keys.
        ExtendDataBus.getInstance().register("request_default_focus", defaultFocusObserver);
        ExtendDataBus.getInstance().register("tab_build_complete", tabReadyObserver);
        ExtendDataBus.getInstance().register(previewObserver);

        createObservers();
    }

    private void createObservers() {
        LogUtils.d(TAG, "start create observers");

        // Subscribes to first-page completion before tab title updates.
        observeFirstPageFinished();
        observeTabUpdates();

        LogUtils.d(TAG, "end create observers");
    }

    private void observeTabUpdates() {
        // Each string is handled on the main thread. It becomes the title of the current tab only
        // when that tab's biz type is 1, and then only that position is refreshed. For index 3 the
        // call is notifyDataSetChanged(3, 3, 1). Errors go to the shared error consumer.
        disposables.add(HomeObservableManager.getInstance().stringSignal
                .create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        if (tabLayout != null && tabLayout.getAdapter() != null) {
                            int selectIndex = tabLayout.getAdapter().getCurrentPosition();
                            TabItem tabItem = tabLayout.getAdapter().getCurrentItem();
                            if (tabItem != null && tabItem.tabModel.getTabBizType() == 1) {
                                tabItem.updateTitle(msg);
                                tabLayout.getAdapter().notifyDataSetChanged(selectIndex, selectIndex, 1);
                            }
                        }
                    }
                }, HomeObservableManager.errorConsumer()));
    }

    private void observeFirstPageFinished() {
        // The disposable is added to disposables in _onSubscribe(), so onActivityDestroy() ends
        // it. After a true value that finds the layout, the handler also disposes it itself.
        HomeObservableManager.getInstance().firstPageState.create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GalaRxObserver<Boolean>() {
                    Disposable mDisposable;

                    @Override
                    public void _onError(Throwable e) {
                        LogUtils.e(TAG, "onError, e: ", e);
                        RxErrorUtils.handleError(e);
                        // The error is logged and handled above rather than rethrown.
                    }

                    @Override
                    public void _onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        disposables.add(mDisposable);
                    }

                    @Override
                    public void _onNext(Boolean hasCompleted) {
                        LogUtils.i(TAG, "onFirstPageFinished, hasCompleted: ", hasCompleted);
                        // A false value is only logged and changes nothing.
                        if (!hasCompleted) {
                            return;
                        }

                        // Tab visibility is restored here and also in TabReadyObserver, whichever
                        // comes first.
                        if (tabLayout.getAdapter() != null) {
                            tabLayout.getAdapter().restoreVisibilityAndRefresh();
                        }

                        LogUtils.d(TAG, "home build finished, previewComplete: ", mIsPreviewComplete);

                        // Set before the layout check, so the flag is true even when the handler
                        // returns early below. On that path notifyHomeReady() is not called and
                        // the subscription stays open.
                        mIsFirstPageBuiltComplete = true;

                        if (mHomeLayoutRef == null || mHomeLayoutRef.get() == null) {
                            return;
                        }

                        // 1.初始化HomeTopView
                        initTopView();

                        // 2.开启启屏弹窗排序任务
                        homeDialogController.start3();

                        // 初始化促销管理
                        ModuleApiProvider.getPromotionManagerApi().init(activity);
                        // 支持抽奖时，开启远程促销任务
                        if (FunctionModeTool.get().isSupportLottery()) {
                            ModuleApiProvider.getPromotionManagerApi().startDialogPromotionTask();
                        }

                        // Page change events start reaching this controller only from here on.
                        if (homePager.getAdapter() != null) {
                            homePager.getAdapter().addHomePageChangeListener(HomeController.this);
                        }
                        // topViewPresenter is non-null here because initTopView() has just run.
                        topViewPresenter.onFirstPageFinished();

                        // Without tip support the tip, VIP and sport floating components are not
                        // created, but the components already added are still started, the show
                        // pingback is sent and home readiness is reported.
                        if (!FunctionModeTool.get().isSupportTip()) {
                            LogUtils.d(TAG, "isSupportHomeTabTip is false,not init TurnDownTipsController");
                            homeComponentManager.dispatchFirstPageFinished();
                            HomePingbackReporter.postRpagePingback();
                            notifyHomeReady();
                            // Disposes the subscription so later values on the stream are not
                            // handled.
                            HomeObservableManager.disposeQuietly(mDisposable);
                            return;
                        }

                        // The three tip-support controllers are added to the dispatcher before
                        // dispatchFirstPageFinished() runs.
                        turnDownTipsController = new TurnDownTipsController(mHomeLayoutRef.get());
                        homeComponentManager.addListener(turnDownTipsController);

                        // VIP悬浮层
                        ViewStub vipFloatStub = mHomeLayoutRef.get().findViewById(R.id.epg_vs_vip_float_layer_main_view);
                        VipFloatingLayerController vipFloatingLayerController =
                                new VipFloatingLayerController(vipFloatStub, tabLayout);
                        homeComponentManager.addListener(vipFloatingLayerController);

                        SportFloatingController sportFloatingController =
                                new SportFloatingController(mHomeLayoutRef, homePager, tabLayout);
                        homeComponentManager.addListener(sportFloatingController);

                        homeComponentManager.dispatchFirstPageFinished();

                        HomePingbackReporter.postRpagePingback();
                        // Dispatches home readiness only if the preview has already completed.
                        // Otherwise PreviewCompleteObserver does it when its event arrives.
                        notifyHomeReady();
                        HomeObservableManager.disposeQuietly(mDisposable);
                    }

                    @Override
                    public void _onComplete() {
                    }
                });
    }

    /**
     * Annotated sticky and main-thread. It sets the preview flag and dispatches preview completion
     * before checking readiness. If the preview arrives first, notifyHomeReady() finds the
     * first-page flag false and does nothing. In either order, the second of the two events
     * triggers dispatchHomeReady().
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private final class PreviewCompleteObserver implements IDataBus.Observer<PreviewCompleteInfo> {
        @Override
        public void update(PreviewCompleteInfo msg) {
            LogUtils.d(TAG, "preview complete, firstPageFinished: ", mIsFirstPageBuiltComplete);

            mIsPreviewComplete = true;
            homeComponentManager.dispatchPreviewComplete();
            notifyHomeReady();
        }
    }

    private void unregisterObservers() {
        ExtendDataBus.getInstance().unRegister("request_default_focus", defaultFocusObserver);
        ExtendDataBus.getInstance().unRegister("tab_build_complete", tabReadyObserver);
        ExtendDataBus.getInstance().unRegister(previewObserver);

        // Also undoes the lifecycle registration made at the start of startHomeBiz().
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    private void notifyHomeReady() {
        LogUtils.d(TAG, "onHomeReady, mIsFirstPageBuiltComplete: ", mIsFirstPageBuiltComplete, " mIsPreviewComplete: ",
                mIsPreviewComplete);
        // Both conditions must hold: first page built and preview complete.
        if (mIsFirstPageBuiltComplete && mIsPreviewComplete) {
            homeComponentManager.dispatchHomeReady();
        }
    }

    /**
     * Annotated sticky and main-thread. On "tab_build_complete" it initialises AI watch and
     * restores tab visibility, skipping either part whose object is still null.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class TabReadyObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String v) {
            LogUtils.i(TAG, "onHomeTabReady");
            if (aiWatchController != null) {
                aiWatchController.initAiWatch();
            }

            if (tabLayout != null && tabLayout.getAdapter() != null) {
                tabLayout.getAdapter().restoreVisibilityAndRefresh();
            }
        }
    }

    /**
     * Annotated sticky and main-thread. It resets tab focus and forces the tab layout visible.
     * tabLayout is not null-checked, which holds because registration happens in startHomeBiz()
     * after the views are set.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class DefaultFocusObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String v) {
            LogUtils.d("HomeController-focus", "RequestDefaultFocusObserver, requestDefaultFocus");
            requestDefaultFocus();
            if (tabLayout.getVisibility() != View.VISIBLE) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(TAG, "onStart");
        // Components get the start event before the ValueHolder is posted and this controller is
        // handed to HomeRefreshController. onActivityStop() releases HomeRefreshController again.
        this.homeComponentManager.dispatchActivityStart();

        ValueHolder holder = new ValueHolder(775, null);
        ExtendDataBus.getInstance().postValue(holder);
        HomeRefreshController.getInstance().setController(this);
    }

    @Override
    public void onActivityResume() {
        LogUtils.d(TAG, "onResume");
        this.homeComponentManager.dispatchActivityResume();

        // A new listener is built on every resume, and the manager is stopped before it is bound
        // to this activity with that listener.
        MultiScreenListener multiScreenListener = new MultiScreenListener(new MultiScreenCallback());
        MultiScreenManager instance = MultiScreenManager.getInstance();
        instance.stop();
        instance.bind(activity, multiScreenListener);
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(TAG, "onPause");
        this.homeComponentManager.dispatchActivityPause();
        // Any open pick-mode dialog is dismissed on pause, before the multi-screen manager is
        // stopped and paused.
        dismissManualDialog();

        MultiScreenManager instance = MultiScreenManager.getInstance();
        instance.stop();
        instance.pause();
    }

    @Override
    public void onActivityStop() {
        this.homeComponentManager.dispatchActivityStop();
        HomeRefreshController.getInstance().release();
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.i(TAG, "onActivityDestroy");
        // Components receive destroy while still registered. Then subscriptions and observers are
        // removed, tab events are cleared, and the dispatcher itself is destroyed last.
        homeComponentManager.dispatchActivityDestroy();

        HomeObservableManager.disposeQuietly(disposables);
        unregisterObservers();

        TabEventDispatcher.getInstance().clearAll();

        homeComponentManager.destroy();
    }

    /** The home's binding on the push service: hands each request to its callback. */
    private static class MultiScreenListener implements PlayerDelegate {
        /**
         * Every method forwards its arguments unchanged to this callback and returns its result as
         * is.
         */
        private final PlayerDelegate callback;

        MultiScreenListener(PlayerDelegate callback) {
            this.callback = callback;
        }

        @Override
        public boolean onKeyChanged(int keyCode) {
            return callback.onKeyChanged(keyCode);
        }

        @Override
        public boolean onSeekChanged(long seekValue) {
            return callback.onSeekChanged(seekValue);
        }

        @Override
        public boolean onResolutionChanged(String videoResolution) {
            return callback.onResolutionChanged(videoResolution);
        }

        @Override
        public boolean onStop() {
            return callback.onStop();
        }

        @Override
        public boolean onPushPlayList(List<BasePushVideo> videos) {
            return callback.onPushPlayList(videos);
        }

        @Override
        public long getPlayPosition() {
            return callback.getPlayPosition();
        }

        @Override
        public int getDuration() {
            return callback.getDuration();
        }

        @Override
        public void onPause() {
            callback.onPause();
        }

        @Override
        public void onResume() {
            callback.onResume();
        }

        @Override
        public boolean handleKeyCode(int keyCode) {
            return callback.handleKeyCode(keyCode);
        }

        @Override
        public void setEventHelper(IMultiEventHelper helper) {
            callback.setEventHelper(helper);
        }

        @Override
        public void sendKey(MSMessage.KeyKind downKeyKind) {
            callback.sendKey(downKeyKind);
        }

        @Override
        public String requestData(MSMessage.RequestKind requestKind, String data) {
            return callback.requestData(requestKind, data);
        }
    }
}
