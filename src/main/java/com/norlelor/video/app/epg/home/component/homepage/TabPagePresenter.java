/*
 * Extends the home tab presenter so that a page reacts to login and logout events. Binding the
 * model registers one observer for both events on the extended data bus, and recycling removes it.
 * On either event the observer cancels the loader event for this page's engine version and
 * resource group, then scrolls the page back to the top. Showing or starting the "my" tab asks the
 * logout provider to check the user's info.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

public class TabPagePresenter extends BaseHomeTabPresenter {
    /**
     * Created once on first bind and reused, so recycle unregisters the same instance that was
     * registered.
     */
    private LoginStateObserver loginObserver;

    public TabPagePresenter(Context context, TabModel tabModel) {
        super(context, tabModel);
        tag = "TabPagePresenter";
    }

    private void registerLoginObservers() {
        if (loginObserver == null) {
            loginObserver = new LoginStateObserver();
        }
        // Removing before adding keeps one registration per event when the model is bound more
        // than once.
        ExtendDataBus.getInstance().unRegister("login", loginObserver);
        ExtendDataBus.getInstance().register("login", loginObserver);
        ExtendDataBus.getInstance().unRegister("logout", loginObserver);
        ExtendDataBus.getInstance().register("logout", loginObserver);
    }

    private void unregisterLoginObservers() {
        // A null observer means the page was never bound, so there is nothing to remove.
        if (loginObserver != null) {
            ExtendDataBus.getInstance().unRegister("logout", loginObserver);
            ExtendDataBus.getInstance().unRegister("login", loginObserver);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (getTabModel().isMyTab()) {
            CreateInterfaceTools.createLogOutProvider().checkUserInfo(getContext());
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        unregisterLoginObservers();
    }

    @Override
    public void onBindModel(TabModel tabModel, int position) {
        super.onBindModel(tabModel, position);
        registerLoginObservers();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getTabModel().isMyTab()) {
            CreateInterfaceTools.createLogOutProvider().checkUserInfo(getContext());
        }
    }

    private class LoginStateObserver implements IDataBus.Observer<String> {

        @Override
        public void update(String event) {
            LogUtils.i(tag, "receive event: ", event);
            CardUpdateMessage message = new CardUpdateMessage();
            message.type = 98;
            message.subType = 1;
            UIKitEngine uiKitEngine = getEngine();
            // Without an engine the event is dropped, with no cancel and no scroll.
            if (uiKitEngine != null) {
                message.pageVersion = getEngine().getId();
                message.resourceGroupId = getTabModel().getResourceGroupId();
                cancelLoaderEvent(message);
                Page page = uiKitEngine.getPage();
                if (page != null) {
                    page.backToTop();
                }
            }
        }
    }
}
