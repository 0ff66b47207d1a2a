/*
 * Starts watching network state only after a tab-data request fails. start3 subscribes to the
 * tabdata_request_exception bus event. The first delivery creates a NetworkPrompt with a listener,
 * and later deliveries reuse it. When the network reconnects with a change, the home view either
 * reloads all home data or, during a page switch, only re-shows the current page. resetState,
 * which also runs on activity destroy, removes both the bus observer and the network listener.
 */
package com.norlelor.video.app.epg.home.controller;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabPageLifecycleListener;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.network.NetworkPrompt;

import java.lang.ref.WeakReference;

/*package*/ class NetworkRetryPresenter extends BaseHomeController {
    private final IHomeController homeView;
    /**
     * A new instance is created on each start3, and resetState unregisters that same instance.
     */
    private TabDataExceptionObserver tabDataObserver;
    private NetworkPrompt networkPrompt;

    NetworkRetryPresenter(IHomeController homeView) {
        this.homeView = homeView;
    }

    private void registerNetworkListener2() {

        // The null check makes repeated exception events register the listener only once, until
        // unregisterNetworkListener clears the field.
        if (networkPrompt == null) {
            networkPrompt = new NetworkPrompt(homeView.getContext());
            networkPrompt.registerNetworkListener(new NetworkListener(homeView));
        }
    }

    private static class NetworkListener implements NetworkPrompt.INetworkStateListener {

        /**
         * A weak reference, so the registered listener does not keep the home view alive; once the
         * view is collected, onConnected returns early.
         */
        private WeakReference<IHomeController> homeViewRef;

        NetworkListener(IHomeController homeView) {
            homeViewRef = new WeakReference<>(homeView);
        }

        @Override
        public void onConnected(boolean isChanged) {
            IHomeController homeView = homeViewRef.get();
            LogUtils.d("HomeController-NetworkRetryPresenter", "onConnected!");
            if (homeView == null) {
                return;
            }
            LogUtils.d("HomeController-NetworkRetryPresenter", "Network connected,isChanged=",
                    isChanged);
            // An unauthorized device gets no reload even when the network comes back.
            if (!DeviceCheckManager.getInstance().isAuthorized()) {
                LogUtils.d("HomeController-NetworkRetryPresenter", "device check is fail");
                return;
            }

            // With isChanged false, nothing happens. With a change, a full reload runs unless a
            // page switch is in progress; in that case only the current page's lifecycle presenter
            // receives onPageShow.
            if (isChanged && !homeView.isPageSwitching()) {
                LogUtils.d("HomeController-NetworkRetryPresenter", "reloadHomeData");
                homeView.onNetConnected();
            } else if (isChanged){
                PageManager curPage = homeView.getCurPage();
                if (curPage == null) {
                    LogUtils.e("HomeController-NetworkRetryPresenter", "reload current page failed, curPage is null");
                    return;
                }
                LogUtils.d("HomeController-NetworkRetryPresenter", "reload current page title = ", curPage.getTabTitle());
                curPage.getPresenterByType(TabPageLifecycleListener.class).onPageShow();
            }
        }

    }

    private void unregisterNetworkListener() {
        if (networkPrompt != null) {
            networkPrompt.unregisterNetworkListener();
            networkPrompt = null;
        }
    }

    @Override
    public void resetState() {
        ExtendDataBus.getInstance().unRegister("tabdata_request_exception", tabDataObserver);
        unregisterNetworkListener();
    }

    @Override
    public void start3() {
        tabDataObserver = new TabDataExceptionObserver();
        ExtendDataBus.getInstance().register("tabdata_request_exception", tabDataObserver);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        resetState();
    }

    /**
     * Annotated as sticky with the async thread mode, so update, and the listener registration it
     * triggers, can run off the main thread.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.ASYNC)
    private class TabDataExceptionObserver implements IDataBus.Observer<String>{
        @Override
        public void update(String data) {
            LogUtils.d("HomeController-NetworkRetryPresenter", "TabData Request Exception,registerNetworkListener!");
            registerNetworkListener2();
        }
    }
}
