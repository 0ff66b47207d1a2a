/*
 * Presenter contract for a channel item: bindView hands it a Context and a ChannelView, and
 * callers can fetch its FlaggableItem, bind, refresh or clear it.
 */
package com.norlelor.video.app.opr.voice.contract;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public interface ChannelPresenter extends ItemContract.Presenter {
    void bindView(Context context, ChannelView channelView);

    void clear();

    FlaggableItem getItemView();

    void onBind();

    void refresh();
}
