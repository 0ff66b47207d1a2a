/*
 * Common lifecycle for the address presenters: attach a view, cancel the pending request, release.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

public interface AddressPresenter {

    void attachView(AddressView view);

    void release();

    void cancelRequest();
}
