/*
 * Forwards mirroring and player events to a MirrorBridge by calling named methods on it through
 * one lazily created instance. Each public method passes its arguments to delegate.call under a
 * method name, so the delegate has to be in place before any of them runs. onSendVideoEvent also
 * records in playing that a "playing" event was sent.
 */
package com.landerel.gala.mirror;

import android.text.TextUtils;
import android.util.Log;

import sdk.mirror.bridge.MirrorBridge;

public class MirrorManager {
    private static final String TAG = "a";

    private static MirrorManager instance;

    private MirrorBridge delegate;
    private boolean mirrorReady = false;
    private boolean playing = false;

    private MirrorManager() {
    }

    public static synchronized MirrorManager getInstance() {
        if (instance == null) {
            instance = new MirrorManager();
        }
        return instance;
    }

    public void onSetMirrorQuality(int quality) {
        delegate.call("onSetMirrorQuality", quality);
    }

    public void onExitPicturePlayer() {
        Log.d(TAG, "onExitPicturePlayer");
        delegate.call("onExitPicturePlayer", "stopped");
    }

    public void onExitAudioPlayer() {
        Log.d(TAG, "onExitAudioPlayer");
        delegate.call("onExitAudioPlayer");
    }

    public void onSendVideoEvent(String origin) {
        String origin1 = origin;
        if (TextUtils.equals(origin1, "playing")) {
            playing = true;
        }
        delegate.call("onSendVideoEvent", origin1);
    }

    /**
     * The bridge result is cast to Integer and unboxed. A null result throws NullPointerException,
     * and a result of another type throws ClassCastException.
     */
    public int getMirrorPort() {
        return (Integer) delegate.call("getMirrorPort");
    }

    public void exitMirrorMode() {
        delegate.call("exitMirrorMode");
    }

    public void onVideoPlayFinished(boolean success) {
        delegate.call("onVideoPlayFinished", success);
    }
}
