/*
 * Presenter contract for a live channel item: bindView supplies a Context and a LiveChannelView,
 * and setLiveChannel passes a LiveChannelModel. showLive and hideLive sit beside bind, refresh,
 * clear and detach calls, and getItemView returns its FlaggableItem.
 */
package com.norlelor.video.app.opr.voice.contract;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public interface LiveChannelPresenter extends ItemContract.Presenter {
    void bindView(Context context, LiveChannelView liveChannelView);

    void clear();

    FlaggableItem getItemView();

    void hideLive();

    void onBind();

    void onDetachedFromWindow();

    void refresh();

    void setLiveChannel(LiveChannelModel liveChannelModel);

    void showLive();
}
