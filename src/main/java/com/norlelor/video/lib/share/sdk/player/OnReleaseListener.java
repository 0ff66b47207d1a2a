/*
 * Single callback interface with one no-argument method, onRelease.
 */
package com.norlelor.video.lib.share.sdk.player;

public interface OnReleaseListener {
    void onRelease();
}
