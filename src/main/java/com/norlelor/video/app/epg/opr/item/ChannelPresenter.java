/*
 * Presenter contract for the recommended-channel card: NChannelView binds itself through bindView,
 * forwards show, detach and unbind events, and reports row clicks through onChannelSelected and
 * the all-channels row through openAllChannels.
 */
package com.norlelor.video.app.epg.opr.item;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public interface ChannelPresenter extends ItemContract.Presenter {
    void bindView(Context context, ChannelPlayCallback channelPlayCallback);

    FlaggableItem getItem2();

    String getLiveId();

    void onChannelSelected(LiveChannelModel liveChannelModel);

    void onDetachedFromWindow();

    void onViewBind();

    void onViewShow();

    void openAllChannels();

    void releaseData();

    void unbindView();
}
