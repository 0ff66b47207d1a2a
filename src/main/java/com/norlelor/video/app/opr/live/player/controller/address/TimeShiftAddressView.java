/*
 * Presenter contract for time-shift addresses: load from a live play task, and report the stored
 * vsid and channel id.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;

public interface TimeShiftAddressView extends AddressPresenter {

    String getVsid();

    String getChannelId();

    void loadTimeShiftAddress(LivePlayTask playTask);
}
