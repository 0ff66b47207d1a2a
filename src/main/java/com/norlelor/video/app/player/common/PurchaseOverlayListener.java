package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.ILevelBitStream;

import java.lang.ref.WeakReference;

/**
 * The purchase overlay as its helpers and other players see it: told of player state changes
 * (PlayerStateListener), asked to show the login page, and dismiss() hides the purchase windows of
 * the overlay shown last.
 */
public interface PurchaseOverlayListener extends PlayerStateListener {

    void showLogin(int type, ILevelBitStream bitStream);

    /** Hides the purchase, login, concurrent and WeChat-bind windows that are open. */
    void hideWebWindows();

    static void dismiss() {
        PurchaseOverlayListener shown = Shown.ref.get();
        if (shown != null) {
            shown.hideWebWindows();
        }
    }

    /** The overlay shown last (set when it shows); held weakly. */
    final class Shown {
        static WeakReference<PurchaseOverlayListener> ref = new WeakReference<PurchaseOverlayListener>(null);

        private Shown() {
        }

        static void set(PurchaseOverlayListener listener) {
            ref = new WeakReference<PurchaseOverlayListener>(listener);
        }
    }
}
