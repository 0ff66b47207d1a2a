/*
 * Presenter contract for replay addresses: load from playback data and report the program id.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;

public interface PlaybackAddressView extends AddressPresenter {

    void loadPlaybackAddress(PlaybackData playbackData);

    String getProgramId();
}
