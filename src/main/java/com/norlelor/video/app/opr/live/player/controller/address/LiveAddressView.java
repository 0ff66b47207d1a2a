/*
 * Presenter contract for live channel addresses: load for a channel and play policy, and report
 * the channel id.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public interface LiveAddressView extends AddressPresenter {

    void loadLiveAddress(LiveChannelModel channel, PlayPolicy policy);

    String getChannelId();
}
