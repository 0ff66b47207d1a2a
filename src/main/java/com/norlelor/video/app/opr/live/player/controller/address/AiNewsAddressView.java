/*
 * Presenter contract for AI news play addresses: load by playback data and address type, and
 * report the program id.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;

public interface AiNewsAddressView extends AddressPresenter {

    void loadAiNewsAddress(PlaybackData playbackData, PlayAddressType type);

    String getProgramId();
}
