/*
 * Callbacks handed to ChannelPresenter.bindView; NChannelView implements them to mark, clear and
 * tear down channel playback state.
 */
package com.norlelor.video.app.epg.opr.item;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public interface ChannelPlayCallback {
    void onActivityDestroy();

    void onStopPlay();

    void setPlayItemStatus(LiveChannelModel liveChannelModel);
}
