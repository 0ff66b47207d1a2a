/*
 * Routes the AvTransport commands from a DLNA control point to one of two renderers: a
 * DLNAListenerStub created here, or the shared DorviVoService. setAvTransportUri picks the
 * renderer by URI prefix and stores the choice in mode. seek, stop and play then follow mode.
 * Volume, mute, pause, next, previous and the next-URI call always go to the standard renderer,
 * and setPlayMode always goes to DorviVo. setCallback must run before transport calls, because the
 * standard renderer calls its player without a null check.
 */
package com.landerel.dlna;

import android.util.Log;

import app.dlna.renderer.AvTransportController;
import app.dlna.renderer.MediaItemInfo;
import app.dlna.renderer.MediaStatusSource;
import dorvivo.DorviVoService;

import com.landerel.gala.qimo.impl.DlnaDeviceListener;
import com.landerel.gala.qimo.impl.DlnaEventListener;

/**
 * Routes AvTransport calls either to the standard DLNA renderer or to the DorviVo renderer, based on
 * the scheme of the last URI set through setAvTransportUri.
 */
public class DLNAListenerHandler implements AvTransportController {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one mode and one pair
     * of renderers.
     */
    private static DLNAListenerHandler instance;

    /**
     * Starts as StandardDLNA, so seek, stop and play reach the standard renderer even before any
     * URI is set; under NONE those three calls do nothing.
     */
    private DLNAMode mode = DLNAMode.StandardDLNA;
    private DLNAListenerStub standardListener;
    private DorviVoService dorvivoListener;

    private DLNAListenerHandler() {
        this.standardListener = new DLNAListenerStub();
        this.dorvivoListener = DorviVoService.getInstance();
    }

    public static synchronized DLNAListenerHandler getInstance() {
        if (instance == null) {
            instance = new DLNAListenerHandler();
        }

        return instance;
    }

    @Override
    public void seek(int renderIndex, int seekSecond, String reason) {
        if (mode == DLNAMode.StandardDLNA) {
            standardListener.seek(renderIndex, seekSecond, reason);
        } else if (mode == DLNAMode.DorviVo) {
            dorvivoListener.seek(renderIndex, seekSecond, reason);
        }
    }

    @Override
    public void setVolume(int renderIndex, String channel, int value) {
        standardListener.setVolume(renderIndex, channel, value);
    }

    @Override
    public void pause(int renderIndex) {
        // Not routed by mode: pause always reaches the standard renderer, whichever renderer holds
        // the media.
        standardListener.pause(renderIndex);
    }

    @Override
    public void stop(int renderIndex) {
        if (mode == DLNAMode.StandardDLNA) {
            standardListener.stop(renderIndex);
        } else if (mode == DLNAMode.DorviVo) {
            dorvivoListener.stop(renderIndex);
        }
    }

    @Override
    public void setMute(int renderIndex, String channel, boolean value) {
        standardListener.setMute(renderIndex, channel, value);
    }

    @Override
    public void setPlayMode(int rendIndex, String playMode) {
        // Always goes to DorviVo; the standard renderer would only log the play mode.
        dorvivoListener.setPlayMode(rendIndex, playMode);
    }

    @Override
    public void setAvTransportUri(int renderIndex, String currentURI, MediaItemInfo mediaItem) {
        // A URI that is null or shorter than two characters is rejected. This resets DorviVo and
        // sets the mode to NONE.
        if (currentURI != null && currentURI.length() >= 2) {
            // A "dorvivo:" prefix switches to DorviVo and releases the standard listener after the
            // DorviVo renderer has the URI, so only one renderer holds media.
            if (currentURI.startsWith("dorvivo:")) {
                mode = DLNAMode.DorviVo;
                dorvivoListener.setAvTransportUri(renderIndex, currentURI, mediaItem);
                standardListener.release();
            } else {
                // Any other URI of two or more characters, for example an http one, selects the
                // standard renderer; DorviVo is neither reset nor released on this branch.
                mode = DLNAMode.StandardDLNA;
                standardListener.setAvTransportUri(renderIndex, currentURI, mediaItem);
            }
        } else {
            // From here until a valid URI arrives, seek, stop and play are dropped, because mode
            // matches neither branch in them.
            Log.e("DLNAListener", "url = " + currentURI + ", it's invalid...");
            dorvivoListener.reset();
            mode = DLNAMode.NONE;
        }
    }

    @Override
    public int getVolume(int renderIndex, String channel) {
        return standardListener.getVolume(renderIndex, channel);
    }

    @Override
    public void next(int renderIndex) {
        standardListener.next(renderIndex);
    }

    @Override
    public boolean isMuted(int renderIndex, String channel) {
        return standardListener.isMuted(renderIndex, channel);
    }

    @Override
    public void play(int renderIndex, String speed) {
        if (mode == DLNAMode.StandardDLNA) {
            standardListener.play(renderIndex, speed);
        } else if (mode == DLNAMode.DorviVo) {
            dorvivoListener.play(renderIndex, speed);
        }
    }

    @Override
    public void previous(int renderIndex) {
        standardListener.previous(renderIndex);
    }

    @Override
    public void setNextAvTransportUri(int renderIndex, String currentURI, MediaItemInfo mediaItem) {
        standardListener.setNextAvTransportUri(renderIndex, currentURI, mediaItem);
    }

    /**
     * NONE is set only for an invalid URI and matches neither renderer in the mode checks.
     */
    enum DLNAMode {
        StandardDLNA,
        DorviVo,
        NONE;

        DLNAMode() {
        }
    }

    public void setConfig(DlnaDeviceListener deviceListener) {
    }

    /**
     * Both renderers play through the given listener.
     */
    public void setCallback(DlnaEventListener eventListener) {
        standardListener.setPlayer(eventListener);
        dorvivoListener.setPlayer(eventListener);
    }

    /**
     * Position and duration always come from the standard renderer's player, even in DorviVo mode.
     */
    public MediaStatusSource getStatusSource() {
        return standardListener;
    }
}
