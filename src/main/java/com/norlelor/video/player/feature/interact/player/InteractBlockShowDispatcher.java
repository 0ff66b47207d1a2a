/*
 * Relays each interact-block show event to all registered listeners in the order getListeners
 * yields them, passing the interactId through unchanged.
 */
package com.norlelor.video.player.feature.interact.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.interact.OnInteractBlockShowListener;

public class InteractBlockShowDispatcher extends ListenerGroup<OnInteractBlockShowListener> implements OnInteractBlockShowListener {
    @Override
    public void onInteractBlockShow(String interactId) {
        for (OnInteractBlockShowListener listener : getListeners()) {
            listener.onInteractBlockShow(interactId);
        }
    }
}
