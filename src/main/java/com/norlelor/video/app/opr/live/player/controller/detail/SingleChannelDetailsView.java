/*
 * Callbacks a presenter uses to deliver one channel's detail or report failure, gated by isActive.
 */
package com.norlelor.video.app.opr.live.player.controller.detail;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;

public interface SingleChannelDetailsView {
    boolean isActive();


    void onLoadSingleChannelDetailsFailure();

    void onLoadSingleChannelDetailsSuccess(LiveChannelDetail channelDetail);
}
