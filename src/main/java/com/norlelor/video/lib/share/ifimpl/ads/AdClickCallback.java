package com.norlelor.video.lib.share.ifimpl.ads;

/**
 * Hears how a click on an ad ended: whether it opened the page the ad points at. Callers listen
 * under either name; the result is handed to both.
 */
public interface AdClickCallback {
    default void onJumpResult(boolean isJumpSuccess) {
        onClickHandled(isJumpSuccess);
    }

    default void onClickHandled(boolean success) {
    }
}
