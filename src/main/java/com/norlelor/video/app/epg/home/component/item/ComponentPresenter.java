package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.contract.ItemContract;

public interface ComponentPresenter<T> extends ItemContract.Presenter {
    // Called when the item is unbound.
    void onUnbind2();

    /**
     * Hands over the view provider this presenter drives.
     */
    void setComponent(T t);
}
