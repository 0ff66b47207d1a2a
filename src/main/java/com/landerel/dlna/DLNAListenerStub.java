package com.landerel.dlna;

import app.dlna.renderer.AvTransportController;
import app.dlna.renderer.MediaItemInfo;
import app.dlna.renderer.MediaStatusSource;

/**
 * Implements both controller and status interfaces. Every method throws NullPointerException via
 * "throw null", so any call from DLNAListenerHandler fails at runtime.
 */
public class DLNAListenerStub implements AvTransportController, MediaStatusSource {
    public DLNAListenerStub() {
    }

    @Override
    public void seek(int renderIndex, int seekSecond, String reason) {
        throw null;
    }

    @Override
    public void setVolume(int renderIndex, String channel, int value) {
        throw null;
    }

    @Override
    public void pause(int renderIndex) {
        throw null;
    }

    @Override
    public void stop(int renderIndex) {
        throw null;
    }

    @Override
    public void setMute(int renderIndex, String channel, boolean value) {
        throw null;
    }

    @Override
    public void setAvTransportUri(int renderIndex, String currentURI, MediaItemInfo mediaItem) {
        throw null;
    }

    @Override
    public int getVolume(int renderIndex, String channel) {
        throw null;
    }

    @Override
    public void next(int renderIndex) {
        throw null;
    }

    @Override
    public boolean isMuted(int renderIndex, String channel) {
        throw null;
    }

    @Override
    public void play(int renderIndex, String speed) {
        throw null;
    }

    @Override
    public void previous(int renderIndex) {
        throw null;
    }

    @Override
    public void setNextAvTransportUri(int renderIndex, String currentURI, MediaItemInfo mediaItem) {
        throw null;
    }

    /**
     * Called by DLNAListenerHandler when switching to DorviVo, so that switch also reaches this
     * throwing body.
     */
    public void release() {
        throw null;
    }
}
