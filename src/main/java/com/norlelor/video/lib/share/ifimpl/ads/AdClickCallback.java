package com.norlelor.video.lib.share.ifimpl.ads;

/**
 * Hears how a click on an ad ended: whether it opened the page the ad points at.
 */
public interface AdClickCallback {
    void onJumpResult(boolean isJumpSuccess);
}
