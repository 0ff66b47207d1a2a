/*
 * Spreads UI-facing player events to listeners held by weak references: ad tips, ad events, ad
 * events with a Bundle, and ad status. Each method walks getListeners in order, skips null
 * references and listeners already collected, and calls the same method with its arguments
 * unchanged.
 */
package com.norlelor.video.player.player;

import android.os.Bundle;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.player.ui.PlayerEventListener;

import java.lang.ref.WeakReference;

class UiListenerDispatcher extends ListenerGroup<WeakReference<PlayerEventListener>> implements PlayerEventListener {
    @Override
    public void onAdTip(String str) {
        // A null or empty tip string is forwarded as is; no check happens here.
        for (WeakReference<PlayerEventListener> weakReference : getListeners()) {
            if (weakReference != null) {
                PlayerEventListener playerEventListener = weakReference.get();
                if (playerEventListener != null) {
                    playerEventListener.onAdTip(str);
                }
            }
        }
    }

    @Override
    public void onAdEvent(int i, int i2, String str) {
        for (WeakReference<PlayerEventListener> weakReference : getListeners()) {
            if (weakReference != null) {
                PlayerEventListener playerEventListener = weakReference.get();
                if (playerEventListener != null) {
                    playerEventListener.onAdEvent(i, i2, str);
                }
            }
        }
    }

    @Override
    public void onAdEventWithData(int i, int i2, String str, Bundle bundle) {
        // The Bundle is shared among listeners, not copied, so values one listener puts into it
        // are seen by those after it.
        for (WeakReference<PlayerEventListener> weakReference : getListeners()) {
            if (weakReference != null) {
                PlayerEventListener playerEventListener = weakReference.get();
                if (playerEventListener != null) {
                    playerEventListener.onAdEventWithData(i, i2, str, bundle);
                }
            }
        }
    }

    @Override
    public void onAdStatus(int i, int i2, String str) {
        // The two ints and the string are not inspected, and status and event calls follow the
        // same path.
        for (WeakReference<PlayerEventListener> weakReference : getListeners()) {
            if (weakReference != null) {
                PlayerEventListener playerEventListener = weakReference.get();
                if (playerEventListener != null) {
                    playerEventListener.onAdStatus(i, i2, str);
                }
            }
        }
    }
}
