/*
 * Lets the head news view bind itself as callback, register and unregister listeners, and forward
 * visibility and recycle events.
 */
package com.norlelor.video.app.epg.opr.item.news;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.item.Item;

public interface LiveAINewsPresenter extends ItemContract.Presenter {
    void bind(Context context, LiveAINewsCallback callback);

    void register();

    void unregister();

    void onShow();

    void onHide();

    Item getItem();

    void onRecycle();
}
