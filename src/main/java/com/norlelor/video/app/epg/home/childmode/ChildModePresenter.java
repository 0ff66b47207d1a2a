/*
 * Loads and shows the child-mode page. loadData marks loading, shows the loading view and queues a
 * tab request job; the resulting TabModelEvent arrives on the main thread through an observer
 * registered in onCreate. A successful tab builds a new page data loader, reports the tab to
 * pingback and calls loadFeedInfo. The loader's card update messages are posted to the main
 * thread, where they render the whole page, append a further page, or update a single card.
 * Failures check the network to choose between the failed view and just hiding the loading view.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit.UikitEventListener;

/**
 * 数据加载类
 */
public class ChildModePresenter implements ChildModeController {
    private static final String TAG = "ChildModePresenter";

    private ChildModeView view;
    private UIKitEngine engine;
    private TabRequestObserver tabObserver;
    private Handler handler = new Handler(Looper.getMainLooper());
    private UikitDataLoader dataLoader;
    /**
     * The last index passed to loadData, reused when the network comes back.
     */
    private int pageIndex;
    /**
     * Set by loadData and loadTabInfo, and cleared when any loader event arrives or the tab
     * request fails. This stops onNetworkChanged from starting a second load while one is pending.
     */
    private boolean loading = false;

    public ChildModePresenter(ChildModeView view, UIKitEngine engine) {
        this.view = view;
        this.engine = engine;
    }

    private UikitEventListener uikitCallback = new UikitEventListener() {
        @Override
        public void onGetUikitEvent(final CardUpdateMessage event) {
            // Cleared on the calling thread before the post, so onNetworkChanged sees it even
            // before the event is handled.
            loading = false;
            if (engine != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDataEvent(event);
                    }
                });
            }
        }
    };

    private void renderPage(PageInfoModel pageInfoModel) {
        LogUtils.d(TAG,"dealData");
        // A locally stored dynamic bitmap is preferred as the page drawable; without one, the
        // background manager's default child drawable is used. Either drawable is passed along
        // with the page's own background string.
        Bitmap bitmap = DynamicResManager.get().loadByLocal("child_mode_page_bg");
        Drawable drawable = null;
        if (bitmap != null) {
            Resources res = view.getActivity().getResources();
            drawable = new BitmapDrawable(res, bitmap);
        } else {
            drawable = GetInterfaceTools.getIBackgroundManager().getChildDefaultDrawable();
        }
        String background = pageInfoModel.getBackground();
        GetInterfaceTools.getIBackgroundManager().setBackground(view.getActivity(), background, drawable);
        engine.setData(pageInfoModel);
        view.onRetry();
    }

    private void showEmptyState() {
        showFailed();
    }

    private void handleDataEvent(CardUpdateMessage event) {
        LogUtils.d(TAG, "handleDataEvent-->event.eventType = ", event.type);
        PageInfoModel pageInfo;
        // Type 32 replaces the whole page through renderPage, 33 appends to it, and 34 and 37 both
        // replace one card in the engine; any other type is ignored.
        switch (event.type) {
            case 37:
                engine.updateCardModel(event.card);
                break;
            case 34:
                engine.updateCardModel(event.card);
                break;
            case 32:

                pageInfo = event.pageInfoModel;
                // A null page, or one without cards, goes to the empty state, which runs the same
                // network check as a failure.
                if (pageInfo != null && !ListUtils.isEmpty(pageInfo.getCards())) {
                    renderPage(pageInfo);
                } else {
                    showEmptyState();
                }
                break;
            case 33:
                pageInfo = event.pageInfoModel;
                if (pageInfo != null && !ListUtils.isEmpty(pageInfo.getCards())) {
                    engine.appendData(event.pageInfoModel);
                } else {
                    // An empty further page only hides the loading indicator and keeps the cards
                    // already shown.
                    engine.getPage().hideLoading();
                }
                break;
        }
    }

    private void loadFeedInfo() {
        LogUtils.d(TAG, "loadFeedInfo");
        dataLoader.stopLoading();
    }

    private void loadTabInfo(int pageIndex) {
        LogUtils.d(TAG, "loadTabInfo");
        loading = true;
        TabModeRequestTask request = new TabModeRequestTask(pageIndex);
        JobManager.getInstance().enqueue(JobRequest.from(request));
    }

    @SubscribeOnType(sticky = false, threadMode = ThreadMode.MAIN)
    private class TabRequestObserver implements IDataBus.Observer<TabModelEvent> {
        @Override
        public void update(TabModelEvent event) {
            int status = event.getStatus();
            TabModel tab = event.getTabModel();
            LogUtils.d(TAG, "TabModeRequestTask receive {", event.toString(), "}, status = ", status);
            // Statuses 0 and 1 both count as success, and 2 and 3 as failure. Any other status is
            // ignored and leaves loading set.
            switch (status) {
                case 0:
                case 1:
                    initDataLoader(tab);
                    reportTabPingback(tab);
                    loadFeedInfo();
                    break;
                case 2:
                case 3:
                    onTabFailed();
                    break;
            }
        }
    }

    private void onTabFailed() {
        LogUtils.d(TAG, "fetchTabModelFailed");
        loading = false;
        showFailed();
    }

    private void showFailed() {
        LogUtils.d(TAG, "showFailed");
        NetWorkManager.getInstance().checkNetWork(new INetWorkManager.StateCallback() {
            @Override
            public void getStateResult(int state) {
                // The state passed in is not used; NetworkUtils decides instead. Offline shows the
                // failed view, while online only hides the loading view.
                boolean checkNetWork = NetworkUtils.isNetworkAvaliable();
                LogUtils.d(TAG, "checkNetWork = ", checkNetWork);
                if (!checkNetWork) {
                    view.onLoadFailed();
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Builds a new loader for each tab result and registers it, unregistering the previous one;
     * the latest one is unregistered in onDestroy.
     */
    private void initDataLoader(TabModel tab) {
        LogUtils.d(TAG, "initDataLoader");
        // The loader's ignore flag is set when either account check returns true.
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip()
                || GetInterfaceTools.getIGalaAccountManager().isTennisVip();
        UikitLoaderSetting setting = UikitLoaderSetting.create();
        setting.setMaxRetry(3);
        setting.setPageId(tab.getResourceGroupId());
        setting.setPageVersion(engine.getId());
        setting.setIgnoredFlagW(isVip);
        setting.setCacheable(true);
        setting.setTabChanged(true);
        setting.setLoadMore(true);
        setting.setRetryIndex(tab.getKind());
        setting.setSubtitle(tab.getFusionPageId());
        if (dataLoader != null) {
            dataLoader.unregister();
        }
        dataLoader = new PageDataLoader(setting);
        dataLoader.addEventListener(uikitCallback);
        dataLoader.register();
    }

    private void reportTabPingback(TabModel tab) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setTitle(tab.getTitle());
        tabInfo.setChildTab(true);
        tabInfo.setNew(false);
        HomePingbackHelper.getInstance().setCurrentTab(tabInfo);
        HomePingbackHelper.getInstance().refreshEventId();
        // Source tab and income source are reset to empty strings for the child tab.
        HomePingbackHelper.getInstance().setSourceTab("");
        PingBackCollectionFieldUtils.setTabName(tab.getTitle());
        PingBackCollectionFieldUtils.setIncomeSrc("");
    }

    @Override
    public void onCreate() {
        tabObserver = new TabRequestObserver();
        // Because registration happens here, tab results reach the presenter only between onCreate
        // and onDestroy.
        ExtendDataBus.getInstance().register(tabObserver);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (dataLoader != null) {
            dataLoader.unregister();
        }
        ExtendDataBus.getInstance().unRegister(tabObserver);
    }

    @Override
    public void sendUikitEvent(CardUpdateMessage event, boolean isSendRequest) {
        // Does nothing until a successful tab result has created a loader, so an earlier
        // scroll-top message is dropped.
        if(dataLoader != null) {
            dataLoader.sendEvent(event, isSendRequest);
        }
    }
    /**
     * 联网
     */
    @Override
    public void onNetworkChanged(boolean explictly) {
        LogUtils.d(TAG, "Network connected,isChanged=", explictly, " ,isLoading=", loading);
        if (explictly) {
            // Reloads only on an explicit change, when the page shows no cards and no load is
            // pending. For example, a first load that failed offline is retried with the saved
            // pageIndex once the network returns.
            if (isListEmpty() && !loading) {
                loadData(pageIndex);
            }
        }
    }

    private boolean isListEmpty() {
        return ListUtils.getCount(engine.getPage().getCards()) <= 0;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData(int index) {
        LogUtils.d(TAG, "loadData");
        loading = true;
        pageIndex = index;
        view.showLoading();
        loadTabInfo(index);
    }
}
