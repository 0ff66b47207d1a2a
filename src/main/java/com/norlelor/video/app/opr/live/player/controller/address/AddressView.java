/*
 * Callbacks that the address presenters call after checking isActive: show a loaded play address,
 * hide loading, show error-code, auth-failure and unavailable states, and dispatch play events.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;

public interface AddressView {
    void hideLoading();

    boolean isActive();

    /**
     * 显示播放地址
     */
    void showPlayAddress(PlayAddressModel address);

    void dispatchEvent(PlayEvent event);

    void onShowErrorCodeView(String errorCode);

    void onAuthFailed();

    void showUnavailable();
}
