/*
 * Immutable wrapper around one screen mode fixed at construction; a null mode is returned
 * unchanged.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public class LiveScreenModeHolder {
    private final OprLiveScreenMode screenMode;

    public LiveScreenModeHolder(OprLiveScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public OprLiveScreenMode getScreenMode() {
        return this.screenMode;
    }
}
