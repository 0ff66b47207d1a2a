/*
 * Coordinates how the home screen's tab bar and tab pages are built from four kinds of input: a
 * default tab set, an initial or cached tab list, tab updates, and no-change notices. Entry
 * methods create PageManager lists, store them in the shared HomeBuildCache and post messages to a
 * Handler on the main looper, where handleMessage applies them to HomePageBuilder. During an
 * initial build, tab bar items are made on TabCreateThread while pages are made on the calling
 * thread. The two completion messages (17 and 18) are joined by the uiBuilt/tabDataBuilt flags.
 * BuildLock waiters let a later message block until the initial build, or the showing of every
 * tracked page, is done.
 */
package com.norlelor.video.app.epg.home.build2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.UiThread;

import com.norlelor.video.app.epg.home.build.HomeBuildCache;
import com.norlelor.video.app.epg.home.pagebuild.HomePageBuilder;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabPageLifecycleListener;
import com.norlelor.video.app.epg.home.controller.IHomeController;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.app.epg.home.refresh.RefreshHelper;
import com.norlelor.video.app.epg.home.tabbuild.utils.BuildLock;
import com.norlelor.video.app.epg.home.tabbuild.utils.InvokeCostTimer;
import com.norlelor.video.app.epg.home.tabbuild.utils.MultiThread;
import com.norlelor.video.app.epg.home.tabbuild.utils.SingleThread;
import com.norlelor.video.app.epg.home.tabbuild.utils.StartupPerfTracker;
import com.norlelor.video.app.epg.home.tabbuild.utils.TabUtils;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItemFactory;
import com.norlelor.video.app.epg.startup.HomeBuildTimeHelper;
import com.norlelor.video.app.epg.startup.StartUpCostInfoProvider;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Priority;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.functionoptim.FunctionModeInterface;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 构建TabBar和TabPage的辅助类，主要处理3件事
 * 1. 构建默认TabBar和TabPage
 * 2. 处理 服务器推送的Tab数据，来构建TabBar和TabPage
 * 3. 注意，如果有多个任务请求构建TabBar和TabPage，那么会丢弃了一些任务
 */
public final class HomeTabBuilder implements Handler.Callback {
    /**
     * Supplies the Context, the current page, the manual-tab dialog and loadHomePages.
     */
    private final IHomeController homeController;
    private final HomePageBuilder homeView;
    private final Context context;

    /**
     * Read once at construction; when on, no-change messages and automatic layout or data updates
     * sleep 8000 ms on the calling thread before applying.
     */
    private final boolean lazyRefreshEnabled = SecretManager.getInstance().getPropOnOff("enable_home_lazy_refresh");

    /**
     * Old pages that updateAllTab found no matching model for; they are cleaned by
     * destroyRemovedTabs after a layout change is applied on the main looper, or on destroy.
     */
    private final List<PageManager> removeList;

    /**
     * 线程安全：多线程读写锁（因为如果一个地方在改变值，那么其他读的地方可能就会很难受）
     * 1. onXXXMessage方法中会改变值
     * 2. handleMessage方法中会读值
     */
    @MultiThread
    private final HomeBuildCache pageManager;
    /**
     * Null until onDefaultTabMessage fills it just before posting message 1, whose handler reads
     * it.
     */
    @MultiThread
    private List<PageManager> defaultTabs;

    /**
     * Marked by message 2 (default page UI done), by whichever init half finishes second, and by
     * messages 33 and 34; the init, no-change and update paths wait on it with an 18000 ms limit.
     */
    private final BuildLock initWaiter = new BuildLock();
    /**
     * Marked from onUIBuildComplete once every tracked page is shown; onNoChangeMessage waits on
     * it with a 3000 ms limit.
     */
    private final BuildLock allPagesWaiter = new BuildLock();

    /**
     * Pages whose shown state decides allPagesBuilt: the priority page and its loaded neighbours,
     * or just the cached page; emptied once all of them are shown.
     */
    @MultiThread
    private final List<PageManager> pages;
    /**
     * Written only from onUIBuildComplete through allPagesBuilt; read by the no-change and update
     * paths to decide whether to wait.
     */
    private boolean allPagesBuildCompleted = false;
    /**
     * 是否构建成功首页
     */
    @SingleThread
    private boolean firstBuildDone = false;

    /**
     * Set by the first initial or cached build; after that, further initial or cached builds
     * return at once and onDefaultTabMessage builds nothing.
     */
    private volatile boolean initTabBuilding = false;
    /**
     * Set on the main looper when both init halves have arrived; the no-change and update paths
     * wait on initWaiter only while it is false.
     */
    private volatile boolean initTabBuiltFinished = false;

    /**
     * True from onDefaultTabMessage until onInitTabMessage clears it; while true, a default page
     * UI completion posts message 2 and an initial build waits first.
     */
    private volatile boolean defaultTabBuilding = false;

    private boolean pendingPageSetup = false;

    /**
     * Set only after message 33 or 34 has been applied, not by the initial build itself.
     */
    @SingleThread
    private volatile boolean tabBuildComplete = false;

    /**
     * 线程安全：内部具有同步机制
     */
    private final Handler handler;

    /**
     * 以下变量仅在handler线程中写
     */
    private boolean uiBuilt = false;
    /**
     * Each flag is set by its own half message and neither is reset, so after the first initial
     * build any later 17 or 18 message binds at once.
     */
    private boolean tabDataBuilt = false;

    /**
     * The Handler uses the main looper with this object as callback, so every message is handled
     * on the main thread whichever thread sends it.
     */
    public HomeTabBuilder(final IHomeController controller, final HomePageBuilder view) {
        removeList = new CopyOnWriteArrayList<>();
        pageManager = new HomeBuildCache();
        pages = new CopyOnWriteArrayList<>();
        homeController = controller;
        context = controller.getContext();
        homeView = view;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            // Message 1, default tabs: shows them, loads the current page from the startup data
            // source, then asks for default focus.
            case 1:
                LogUtils.i(TAG, "onBuildDefaultTabComplete", " tabCount:", defaultTabs.size());
                homeView.buildTabAndPage(defaultTabs, false);
                homeController.getCurPage().loadData(RefreshHelper.getInstance().getStartUpDataFrom());
                LogUtils.d(TAG, "onBuildDefaultTabComplete, requestDefaultFocus");
                homeView.requestHomeDefaultFocus();
                break;

            case 2:
                // Message 2: the default page UI is done, which releases an onInitTabMessage
                // waiting on initWaiter.
                LogUtils.i(TAG, "onBuildDefaultUIComplete");
                initWaiter.markComplete();
                break;

            case 17:
                // Message 17: tab items were created on TabCreateThread; arg1 is the focus index
                // found in buildTabs.
                homeView.buildTabUI(pageManager.getTabItems(), msg.arg1);
                uiBuilt = true;

                // Messages 17 and 18 may arrive in either order; only the second binds pager and
                // tabs, sets focus and finishes the init. The sticky completion is posted only for
                // InitChange, not for the cached build's CacheInitChange.
                if (tabDataBuilt) {
                    StartupPerfTracker.markBuildTabAndPageEnd();
                    homeView.bindTabPage();
                    homeView.requestHomeDefaultFocus();
                    initWaiter.markComplete();
                    initTabBuiltFinished = true;
                    if (WidgetChangeStatus.InitChange.equals(msg.obj)) {
                        ExtendDataBus.getInstance().postStickyName(MULTI_UPDATE_TAB_COMPLETE);
                    }
                }
                break;

            case 18:
                // Message 18, the page half of the join, mirrored from case 17.
                homeView.buildViewPagerUI(pageManager.getPages(), msg.arg1);
                tabDataBuilt = true;

                if (uiBuilt) {
                    StartupPerfTracker.markBuildTabAndPageEnd();
                    homeView.bindTabPage();
                    homeView.requestHomeDefaultFocus();
                    initWaiter.markComplete();

                    initTabBuiltFinished = true;
                    if (WidgetChangeStatus.InitChange.equals(msg.obj)) {
                        ExtendDataBus.getInstance().postStickyName(MULTI_UPDATE_TAB_COMPLETE);
                    }
                }
                break;

            case 19:
                // Message 19: arg1 is the page index from onUIBuildComplete; only the default
                // tab's page ends the startup timing.
                LogUtils.i(TAG, "BUILD_INIT_UI_COMPLETED");
                if (msg.arg1 == homeView.getDefaultTabIndex()) {
                    LogUtils.i(TAG, "build default page complete");
                    StartupPerfTracker.logTotalCost();
                    HomeBuildTimeHelper.setHomeBuildEnd(SystemClock.elapsedRealtime());
                    HomeBuildTimeHelper.logTotalCost();
                    // Delay is 500 ms after any earlier build or when the device is not on its
                    // first start, else 3000 ms; e.g. a second launch gives isFirstStart false, so
                    // 500.
                    if (firstBuildDone || !DevicesInfo.isFirstStart(context)) {
                        postFirstPageComplete(500);
                        LogUtils.i(TAG, "build page complete, call observer, wait 1s");
                    } else {
                        postFirstPageComplete(3000);
                        LogUtils.i(TAG, "home first load, wait home task delayed 3s");
                    }
                    StartUpCostInfoProvider.getInstance().onHomeBuildCompleted(SystemClock.elapsedRealtime());
                    // Makes later default-page completions take the 500 ms branch.
                    firstBuildDone = true;
                }
                break;

            case 33:
                // Message 33, no change: re-shows the current pages, then releases waiters and
                // marks the build complete.
                final List<PageManager> uiPages = pageManager.getPages();
                homeView.refreshPages(uiPages);
                ExtendDataBus.getInstance().postStickyName(MULTI_UPDATE_TAB_COMPLETE);
                initWaiter.markComplete();
                tabBuildComplete = true;
                break;

            case 34: {
                InvokeCostTimer.start(TAG, "onUpdateAllTabComplete");
                // msg.obj is the status onTabUpdateMessage attached.
                final WidgetChangeStatus status = (WidgetChangeStatus) msg.obj;
                final List<PageManager> updatePages = pageManager.getPages();
                LogUtils.i(TAG, "onUpdateAllTabComplete status:", status,
                        " tabCount:", updatePages.size());
                // 如果是手动排序
                if (status == WidgetChangeStatus.TabLayoutChangeManual || status == WidgetChangeStatus.TabOrderChangeManual) {
                    homeView.buildTabAndPage(updatePages, false);
                    homeView.postRequestHomeFocus();
                } else {
                    homeView.rebuildTabAndPage(updatePages);

                    if (homeController.getCurPage() != null && !homeController.getCurPage().isLoadingData()) {
                        LogUtils.d(TAG, "onUpdateAllTabComplete, reloadCurPage: ",
                                homeController.getCurPage());
                        homeController.getCurPage().loadData(RefreshHelper.getInstance().getStartUpDataFrom());
                    } else {
                        LogUtils.d(TAG, "onUpdateAllTabComplete, reloadCurPage failed since curPage is null or already loaded");
                    }
                    homeView.requestTabFocusToTarget();
                }

                // Removed pages are cleaned only after a layout change has been drawn without
                // them; pages dropped in an order or data change stay listed until the next layout
                // change or destroy.
                if (status == WidgetChangeStatus.TabLayoutChangeManual || status == WidgetChangeStatus.TabLayoutChange) {
                    destroyRemovedTabs();
                }

                initWaiter.markComplete();
                ExtendDataBus.getInstance().postStickyName(MULTI_UPDATE_TAB_COMPLETE);
                tabBuildComplete = true;
                InvokeCostTimer.stop(TAG, "onUpdateAllTabComplete");
                break;
            }

            default:
                break;
        }

        return true;
    }

    /**
     * Pending messages and delayed runnables are dropped first, so no handler case or first-page
     * callback runs against pages released below.
     */
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        handler.removeCallbacksAndMessages(null);
        releaseAllPages();
        destroyRemovedTabs();
        TabCreateThread.getInstance().destroy();
        InvokeCostTimer.clear();
    }

    public PageManager getPage(final int index) {
        return pageManager.getPage(index);
    }

    public List<PageManager> getPages() {
        return pageManager.getPages();
    }

    public boolean isTabBuildComplete() {
        return tabBuildComplete;
    }

    /**
     * Skipped once an initial build has started; otherwise it makes the default tabs here and
     * shows them on the main looper.
     */
    public void onDefaultTabMessage() {
        InvokeCostTimer.start(TAG, "process-defaultTabMessage");
        LogUtils.i(TAG, "onDefaultTabMessageReceived, mInitTabBuild: ", initTabBuilding);
        if (!initTabBuilding) {
            LogUtils.i(TAG, "init tab is not building, so build default tab");
            defaultTabBuilding = true;
            defaultTabs = TabPageFactory.createDefaultTabs(context);
            final Message msg = handler.obtainMessage(MSG_BUILD_DEFAULT_TAB_COMPLETED);
            handler.sendMessage(msg);
        }
        InvokeCostTimer.stop(TAG, "process-defaultTabMessage");
    }

    /**
     * Returns at once if an initial or cached build already began, so only the first one builds.
     */
    public void onInitTabMessage(final List<TabModel> models) {
        LogUtils.i(TAG, "onInitTabMessageReceived, mInitTabBuilding: ", initTabBuilding);
        if (initTabBuilding) {
            LogUtils.e(TAG, "init tab is already building.");
            return;
        }
        InvokeCostTimer.start(TAG, "process-initTabMessage");
        StartupPerfTracker.markDeliverTabDataEnd();

        // Waits, with an 18000 ms limit passed to BuildLock, for message 2 so the default page UI
        // is finished before it is replaced.
        if (defaultTabBuilding) {
            LogUtils.i(TAG, "onInitTabMessageReceived, default tab is building, so wait");
            final long startTime = SystemClock.elapsedRealtime();
            initWaiter.takeOrWait(18000);
            LogUtils.i(TAG, "onInitTabMessageReceived, default tab built finished, wait cost: ",
                    SystemClock.elapsedRealtime() - startTime);
        }

        // Clearing defaultTabBuilding sends later onUIBuildComplete calls to the init branch.
        initTabBuilding = true;
        defaultTabBuilding = false;
        buildTabs(models, null, WidgetChangeStatus.InitChange);
        InvokeCostTimer.stop(TAG, "process-initTabMessage");
    }

    /**
     * Keeps the current pages: waits for the initial build and for all pages, re-inits every page,
     * reloads the current one, then posts message 33.
     */
    public void onNoChangeMessage() {
        LogUtils.i(TAG, "#onNoChangeMessage");

        // The delay runs on the calling thread; an interrupt is only printed and the method
        // carries on.
        if (lazyRefreshEnabled) {
            try {
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // An empty list returns before message 33, so this path neither marks initWaiter nor sets
        // tabBuildComplete.
        if (ListUtils.isEmpty(pageManager.getPages())) {
            LogUtils.w(TAG, "noNoChangeMessage, page list is empty");
            return;
        }

        if (!initTabBuiltFinished) {
            LogUtils.i(TAG, "#onNoChangeMessage, init tab is not built, so wait. InitTabBuiltFinished: ",
                    initTabBuiltFinished);
            final long startTime = SystemClock.elapsedRealtime();
            initWaiter.takeOrWait(18000);
            LogUtils.i(TAG, "#onNoChangeMessage, init tab build finished, wait cost: ",
                    SystemClock.elapsedRealtime() - startTime, " ms");
        }

        if (!allPagesBuildCompleted) {
            LogUtils.i(TAG, "#onNoChangeMessage, init Pages is still loading, so wait. mAllPageBuildBuildCompleted: ",
                    allPagesBuildCompleted);
            final long startTime = SystemClock.elapsedRealtime();
            allPagesWaiter.takeOrWait(3000);
            LogUtils.i(TAG, "#onNoChangeMessage, init Pages already loaded, wait cost: ",
                    SystemClock.elapsedRealtime() - startTime, " ms");
        }

        // Read again after the waits, since a build may have stored a new list meanwhile.
        final List<PageManager> pages = pageManager.getPages();

        reloadNoDataPage(pages);
        refreshPendingPages(pages);

        handler.sendEmptyMessage(MSG_NOT_BUILD_TAB);
    }

    /**
     * The synchronized block covers waits and sleeps too, so two updates run one after the other,
     * never interleaved.
     */
    public void onTabUpdateMessage(final int msgWhat, final List<TabModel> models,
            final WidgetChangeStatus status) {
        LogUtils.i(TAG, "onTabUpdateMessageReceived mode: ", msgWhat,
                ", status: ", status);
        LogUtils.d(TAG, "models: ", models);
        InvokeCostTimer.start(TAG, "process-tabUpdateMessage");

        synchronized (this) {
            // The dialog shows for a manual layout change, or for mode 1 while pages are still
            // building; it is dismissed below for the same manual status or any mode 1.
            if (status == WidgetChangeStatus.TabLayoutChangeManual ||
                    (!allPagesBuildCompleted && msgWhat == 1)) {
                homeController.showTabManualDialog();
            }

            if (!initTabBuiltFinished) {
                LogUtils.i(TAG, "#onTabUpdate, init tab is not built, so wait. InitTabBuiltFinished: ",
                        initTabBuiltFinished);
                final long startTime = SystemClock.elapsedRealtime();
                initWaiter.takeOrWait(18000);
                LogUtils.i(TAG, "#onTabUpdate, init tab build finished, wait cost: ",
                        SystemClock.elapsedRealtime() - startTime, " ms");
            }

            // Manual layout or order changes call loadHomePages before the tabs are rebuilt.
            if (status == WidgetChangeStatus.TabLayoutChangeManual
                    || status == WidgetChangeStatus.TabOrderChangeManual) {
                homeController.loadHomePages();
            }

            if (status == WidgetChangeStatus.TabLayoutChangeManual || msgWhat == 1) {
                homeController.dismissTabManualDialog();
            }

            // Only automatic layout and data changes are delayed.
            if (lazyRefreshEnabled && (WidgetChangeStatus.TabLayoutChange == status
                    || WidgetChangeStatus.TabDataChange == status)) {
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Pages are rebuilt here on the calling thread; message 34 then applies them on the
            // main looper with the status attached.
            updateAllTab(models, status);
            final Message message = handler.obtainMessage(MSG_UPDATE_ALL_TAB_COMPLETED);
            message.obj = status;
            handler.sendMessage(message);

            if (status == WidgetChangeStatus.TabDataChange) {
                refreshPendingPages(pageManager.getPages());
            }
        }
        InvokeCostTimer.stop(TAG, "process-tabUpdateMessage");

        // The voice model gets the untrimmed list here, while buildTabs passes the trimmed one.
        if (FeatureSupportChecker.isIfManagerFeatureEnabled()) {
            ModuleApiProvider.getToBVoiceApi().getHomeTabVoiceCommandModel().setTabModels(models);
        }
    }

    @UiThread
    public void onUIBuildComplete(final int index, final boolean isDefault) {
        LogUtils.i(TAG, "onUIBuildCompleteMessage pageIndex: ", index,
                ",defaultPage: ", isDefault);
        if (defaultTabBuilding && isDefault) {
            final Message msg = handler.obtainMessage(MSG_DEFAULT_PAGE_UI_COMPLETED);
            handler.sendMessage(msg);
        } else if (initTabBuilding) {
            LogUtils.i(TAG, "build init ui complete");
            final Message msg = handler.obtainMessage(MSG_BUILD_INIT_UI_COMPLETED);
            msg.arg1 = index;
            handler.sendMessage(msg);

            allPagesBuildCompleted = allPagesBuilt();
            LogUtils.i(TAG, "buildOnComplete, mAllPageBuildBuildCompleted: ", allPagesBuildCompleted);
            if (allPagesBuildCompleted) {
                allPagesWaiter.markComplete();
                LogUtils.i(TAG, "buildOnComplete, notify");
            }
        }
    }

    @UiThread
    private boolean allPagesBuilt() {
        boolean b = true;
        for (PageManager page : pages) {
            if (page == null) continue;
            if (!page.isPageShown()) {
                b = false;
                break;
            }
        }

        if (b && !allPagesBuildCompleted) {
            LogUtils.i(TAG, "build ui: all page build complete!!!, build count: ", pages.size());
            pages.clear();
        }

        return b;
    }

    @UiThread
    private void postFirstPageComplete(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeObservableManager.getInstance().notifyFirstPageFinished();
                ExtendDataBus.getInstance().postName(BUILD_FIRST_PAGE_EVENT);
                enqueuePageFinishedJob();
            }
        }, delayMillis);
    }

    /**
     * Focus index is the first model with isFocusTab, else 0; e.g. flags at 2 and 4 give 2. Tab
     * items are made on TabCreateThread, pages on this thread, and each half posts its own
     * message.
     */
    private void buildTabs(final List<TabModel> originTabs,
            final PageManager tab, // 如果tab非空，代表使用缓存的焦点页面
            final WidgetChangeStatus status) {
        StartupPerfTracker.markAsyncTabHostStart();
        final List<TabModel> tabModels = trimTabs(originTabs);

        int focusTabIndex = 0;
        for (int index = 0; index < tabModels.size(); index++) {
            if (tabModels.get(index).isFocusTab()) {
                focusTabIndex = index;
                break;
            }
        }

        final int tabIndex = focusTabIndex;
        TabCreateThread.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "asyncBuildTab, real start");
                // Sets TabCreateThread's priority to default before making tab items.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                pageManager.setTabItems(TabItemFactory.createTabItems(tabModels));

                final Message msg = Message.obtain(handler, MSG_BUILD_TAB_UI_COMPLETED);
                msg.obj = status;
                msg.arg1 = tabIndex;
                handler.sendMessage(msg);
                StartupPerfTracker.markAsyncTabHostEnd();
            }
        });

        StartupPerfTracker.markAsyncViewPagerStart();
        // Without a cached page every page is created fresh; with one, createAllTab puts it at the
        // focus position.
        if (tab == null) {
            pageManager.setPages(TabPageFactory.createAllTabs(tabModels, context));
        } else {
            createAllTab(tab, tabModels);
        }
        Message msg = Message.obtain(handler, MSG_BUILD_VIEWPAGER_UI_COMPLETED);
        msg.obj = status;
        msg.arg1 = focusTabIndex;
        handler.sendMessage(msg);
        StartupPerfTracker.markAsyncViewPagerEnd();

        final List<PageManager> createdPages = pageManager.getPages();
        if (tab == null) {
            // A cached build has isCacheInit true, so only the priority page loads; the init path
            // passes InitChange and also loads its neighbours.
            loadData(createdPages, WidgetChangeStatus.CacheInitChange.equals(status));
        } else {
            // Only the cached page is tracked, so allPagesBuilt waits for it alone.
            pages.clear();
            pages.add(tab);
        }

        if (FeatureSupportChecker.isIfManagerFeatureEnabled()) {
            ModuleApiProvider.getToBVoiceApi().getHomeTabVoiceCommandModel().setTabModels(tabModels);
        }
    }

    /**
     * The given page takes the first focus-flagged position. On a home-version build every other page
     * is initialised at once; otherwise those pages are created but not initialised here.
     */
    private void createAllTab(final PageManager tab, final List<TabModel> models) {
        // The contains check puts the cached page only at the first focus-flagged index; later
        // flagged indexes take the other branches. With no flagged model the cached page is not
        // placed at all.
        InvokeCostTimer.start(TAG, "createAllTab");
        final int tabCount = models.size();
        LogUtils.i(TAG, "createAllTab totalTabCount: ", tabCount);
        final List<PageManager> fragments = new ArrayList<PageManager>();
        for (int i = 0; i < tabCount; i++) {
            if (models.get(i).isFocusTab() && !fragments.contains(tab)) {
                tab.setIndex(i);
                tab.init(context);
                fragments.add(tab);
            } else if (Project.getInstance().getBuild().isHomeVersion()) {
                final PageManager fragment = new PageManager(i, models.get(i));
                fragment.init(context);
                fragments.add(fragment);
            } else {
                final PageManager fragment = new PageManager(i, models.get(i));
                fragments.add(fragment);
            }
        }
        pageManager.setPages(fragments);
        InvokeCostTimer.stop(TAG, "createAllTab");
    }

    private void destroyRemovedTabs() {
        // Runs on the main looper after a layout change, and from destroy.
        LogUtils.i(TAG, "#destroyRemovedTabs, mRemoveList.size() == ", removeList.size());
        // removeList is cleared once its pages are cleaned, so each page is cleaned only once.
        for (PageManager tab : removeList) {
            tab.cleanDefault();
        }
        removeList.clear();
    }

    private void enqueuePageFinishedJob() {
        // The job only logs; R.id.task_home_loaded is the id it is queued under with JobManager.
        Job job = new Job() {
            @Override
            public void doWork() {
                LogUtils.i(TAG, "pageFinishedJob complete");
            }
        };
        JobManager jobManager = JobManager.getInstance();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setId(R.id.task_home_loaded);
        builder.setThreadPriority(Priority.PRIORITY_NORMAL);
        jobManager.enqueue(builder.build());
    }

    /**
     * When pendingPageSetup is set, each non-null page gets onPageDestroy and the list is stored
     * back; the flag is reset on every call either way.
     */
    private void refreshPendingPages(List<PageManager> pages) {
        if (pendingPageSetup) {
            for (int i = 0; i < pages.size(); i++) {
                PageManager fragment = pages.get(i);
                if (fragment != null) {
                    fragment.getPresenterByType(TabPageLifecycleListener.class).onPageDestroy();
                }
            }
            pageManager.setPages(pages);
        }
        resetPendingFlag();
    }

    @UiThread
    private void loadData(List<PageManager> tabList, boolean isCacheInit) {
        if (ListUtils.isEmpty(tabList)) {
            LogUtils.w(TAG, "loadData tabList empty");
            return;
        }

        InvokeCostTimer.start(TAG, "loadData");
        LogUtils.i(TAG, "loadData totalTabCount: ", tabList.size());

        // Tracking restarts from the pages loaded here.
        pages.clear();
        int index = TabUtils.findPriorityTabIndex(tabList);

        // A negative or out-of-range index loads no priority page.
        if (index >= 0 && index < tabList.size()) {
            LogUtils.d(TAG, "loadData loadHomeData");
            tabList.get(index).loadData(RefreshHelper.getInstance().getStartUpDataFrom());
            pages.add(tabList.get(index));
        }

        if (!isCacheInit) {
            for (int i = 0; i < tabList.size(); i++) {
                if (i == index) continue;

                if ((i <= index + 1) && (i >= index - 1)) {
                    if ((index > 1) || (i - (1 - index)) >= 0) {
                        PageManager fragment = tabList.get(i);
                        LogUtils.i(TAG, "try loadData ", fragment.getTabTitle());
                        fragment.loadData(RefreshHelper.getInstance().getStartUpDataFrom());
                        pages.add(fragment);
                    }
                }
            }
        }
        InvokeCostTimer.stop(TAG, "loadData");
    }

    private void releaseAllPages() {
        final List<PageManager> tabShows = pageManager.getPages();

        for (PageManager tabShow : tabShows) {
            tabShow.cleanDefault();
        }
    }

    /**
     * Re-inits every page and stores the list back; only the page at the current pager index
     * reloads, with source 7 unless already loading, and is told it is shown.
     */
    private void reloadNoDataPage(List<PageManager> list) {
        final int index = homeView.getCurrentPageIndex();
        for (int i = 0; i < list.size(); i++) {
            PageManager page = list.get(i);
            page.init(context);

            if (index == i) {
                LogUtils.d(TAG, "reloadNoDataPage index: ", i, " name:", page.getTabTitle());
                if (!page.isLoadingData()) {
                    page.loadData(7);
                }
                page.getPresenterByType(TabPageLifecycleListener.class).onPageShow();
            }
        }
        pageManager.setPages(list);
    }

    private void resetPendingFlag() {
        pendingPageSetup = false;
    }

    /**
     * Cap is min(count, MAX_TAB_COUNT+EXTRA_TAB_COUNT), lowered further to getMaxShowTabNum unless
     * the origin count is supported; e.g. a cap of 12 with 15 models keeps the first 12 as a
     * subList view of the input.
     */
    private List<TabModel> trimTabs(final List<TabModel> models) {
        final int tabCount = models.size();
        final int maxNum = Math.min(tabCount, HomeDataTool.MAX_TAB_COUNT + HomeDataTool.EXTRA_TAB_COUNT);
        final FunctionModeInterface tool = FunctionModeTool.get();
        final int totalCount = tool.isSupportOriginTabNum() ? maxNum
                : Math.min(maxNum, tool.getMaxShowTabNum());
        if (tabCount == totalCount) {
            return models;
        }
        return models.subList(0, totalCount);
    }

    /**
     * Matches old pages to new models with TabUtils.isSameTab and reuses them; old pages with no
     * match go to removeList. A model with no old page gets a new PageManager only if its own
     * status is InitChange, TabLayoutChange or TabDataChange, else its slot stays null and is
     * dropped.
     */
    private void updateAllTab(final List<TabModel> models, final WidgetChangeStatus status) {
        InvokeCostTimer.start(TAG, "updateAllTab");
        // An empty list leaves pages unchanged, yet the caller still posts message 34.
        if (ListUtils.isEmpty(models)) {
            LogUtils.w(TAG, "updateAllTab, tabList is empty");
            return;
        }

        final List<TabModel> tabModels = trimTabs(models);

        final int tabCount = tabModels.size();

        final List<PageManager> oldPageManages = pageManager.getPages();
        final PageManager[] newPageManages = new PageManager[tabCount];

        // 尝试复用老的tab
        for (int i = 0; i < oldPageManages.size(); i++) {
            PageManager oldPageManage = oldPageManages.get(i);
            // Old pages without a model or resourceGroupId are skipped entirely, neither reused
            // nor added to removeList.
            if (oldPageManage.getTabModel() == null) {
                LogUtils.e(TAG, "updateAllTab, oldPageManage.getTabModel() == null");
                continue;
            }

            final String pageId = oldPageManage.getTabModel().getResourceGroupId();
            if (pageId == null) {
                LogUtils.e(TAG, "updateAllTab, pageId == null");
                continue;
            }

            boolean findOldTab = false;
            for (int j = 0; j < tabModels.size(); j++) {
                final TabModel tabModel = tabModels.get(j);
                if (TabUtils.isSameTab(oldPageManage.getTabModel(), tabModel)) {
                    newPageManages[j] = oldPageManage;
                    findOldTab = true;
                    break;
                }
            }

            if (!findOldTab) {
                LogUtils.w(TAG, "find oldtab ", oldPageManage.getTabModel().getTitle(), " remove");
                removeList.add(oldPageManage);
            }
        }

        LogUtils.i(TAG, "updateAllTab totalTabCount: ", tabCount);
        for (int i = 0; i < tabModels.size(); i++) {
            final TabModel tabModel = tabModels.get(i);
            final PageManager oldPageManage = newPageManages[i];
            if (oldPageManage != null) {
                oldPageManage.setIndex(i);
                LogUtils.d(TAG, "updateAllTab, init an old page at index: ", i);
                oldPageManage.init(context);

                // For manual changes the reused page at the focus tab reloads its data.
                if ((status == WidgetChangeStatus.TabLayoutChangeManual
                        || status == WidgetChangeStatus.TabOrderChangeManual)
                        && tabModel.isFocusTab()) {
                    oldPageManage.loadData(RefreshHelper.getInstance().getStartUpDataFrom());
                }

                LogUtils.i(TAG, "reuseOldTab, tab: ", tabModel, "; background:",
                        oldPageManage.getDataSource());
                // createNewTab
            } else if (tabModel.getWidgetChangeStatus() == WidgetChangeStatus.InitChange
                    || tabModel.getWidgetChangeStatus() == WidgetChangeStatus.TabLayoutChange
                    || tabModel.getWidgetChangeStatus() == WidgetChangeStatus.TabDataChange) {
                LogUtils.i(TAG, "createNewTab, tab: ", tabModel);
                newPageManages[i] = new PageManager(i, tabModel);
                newPageManages[i].init(context);
            }

            else {
                LogUtils.e(TAG, "updateAllTab, fail to create of update. index: ", i,
                        " TabModel: ", tabModel);
            }
            if (newPageManages[i] != null) {
                if (null != newPageManages[i].getTabModel()
                        && null != newPageManages[i].getTabModel().getTitle()) {
                    LogUtils.i(TAG, "updateALLTab, index:", i, " tab info :",
                            newPageManages[i].getTabModel());
                }
                // Every placed page, reused or new, gets onPageCreate.
                newPageManages[i].getPresenterByType(TabPageLifecycleListener.class).onPageCreate();
            }
        }

        // The old list object is refilled in the new order; e.g. old [A,B,C] with models [C,A,D]
        // gives [C,A,D], B goes to removeList and D is new if its status allows.
        oldPageManages.clear();
        for (int i = 0; i < tabCount; i++) {
            if (newPageManages[i] != null) {
                oldPageManages.add(newPageManages[i]);
            } else {
                LogUtils.e(TAG, "updateAllTab, new page at: ", i, " is null");
            }
        }
        pageManager.setPages(oldPageManages);
        InvokeCostTimer.stop(TAG, "updateAllTab");
    }

    // 缓存的构建
    public void buildCachedHomePage(final PageManager page, final List<TabModel> models) {
        LogUtils.i(TAG, "buildCachedHomePage mInitTabBuilding: ", initTabBuilding);
        if (initTabBuilding) {
            LogUtils.e(TAG, "init tab is already building.");
            return;
        }
        InvokeCostTimer.start(TAG, "process-buildCachedHomePage");
        StartupPerfTracker.markDeliverTabDataEnd();
        initTabBuilding = true;
        buildTabs(models, page, WidgetChangeStatus.CacheInitChange);
        InvokeCostTimer.stop(TAG, "process-buildCachedHomePage");
    }

    /**
     * Package-private tag for every log and timer call here.
     */
    static final String TAG = "HomeTabBuilder";

    private static final String BUILD_FIRST_PAGE_EVENT = "build_first_page_event";
    private static final String MULTI_UPDATE_TAB_COMPLETE = "tab_build_complete";
    /**
     * These values match the literals in handleMessage's switch cases.
     */
    private static final int MSG_BUILD_DEFAULT_TAB_COMPLETED = 1;
    private static final int MSG_DEFAULT_PAGE_UI_COMPLETED = 2;
    private static final int MSG_BUILD_TAB_UI_COMPLETED = 17;
    private static final int MSG_BUILD_VIEWPAGER_UI_COMPLETED = 18;
    private static final int MSG_BUILD_INIT_UI_COMPLETED = 19;
    private static final int MSG_NOT_BUILD_TAB = 33;
    private static final int MSG_UPDATE_ALL_TAB_COMPLETED = 34;
}
