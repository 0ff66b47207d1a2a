/*
 * Adds a "logout" reaction to a setting item view. While bound, an observer on ExtendDataBus's
 * "logout" topic rebuilds the parent card of the bound item, so the card redraws after a logout.
 * Binding registers the observer and unbinding removes it, so only bound views respond.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.SettingPresenter;

public class LoginSettingItemView extends SettingItemView {
    /**
     * A single observer instance per view, so the unregister in onUnbind removes exactly the
     * observer that onBind registered.
     */
    private LogoutObserver logoutObserver = new LogoutObserver();
    private SettingPresenter item;

    public LoginSettingItemView(Context context) {
        super(context);
    }

    @Override
    public void onBind(SettingPresenter item) {
        super.onBind(item);
        this.item = item;
        ExtendDataBus.getInstance().register("logout", logoutObserver);
    }

    @Override
    public synchronized void onUnbind(SettingPresenter item) {
        super.onUnbind(item);
        // Clearing the item makes a logout event that arrives after unbinding do nothing.
        this.item = null;
        ExtendDataBus.getInstance().unRegister("logout", logoutObserver);
    }

    private class LogoutObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            LogUtils.i("LoginSettingItemView", "receive event: ", data);
            // The instanceof test also rejects null. Only presenters that are Items have a parent
            // card to refresh.
            if (item != null && item instanceof Item) {
                Card parent = ((Item) item).getParent();
                if (parent != null) {
                    // The card's own model is set back on it to make it rebuild from that model,
                    // and notifyCardUpdate then redraws it.
                    parent.setModel(parent.getModel());
                    parent.notifyCardUpdate();
                }
            }
        }
    }
}
