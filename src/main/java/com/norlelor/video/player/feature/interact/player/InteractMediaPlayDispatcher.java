package com.norlelor.video.player.feature.interact.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.interact.OnInteractMediaPlayListener;

/**
 * Passes both start and end events on to every listener, along with the ad count.
 */
public class InteractMediaPlayDispatcher extends ListenerGroup<OnInteractMediaPlayListener> implements OnInteractMediaPlayListener {
    @Override
    public void onInteractMediaStart(IMedia media, int adCount) {
        for (OnInteractMediaPlayListener listener : getListeners()) {
            listener.onInteractMediaStart(media, adCount);
        }
    }

    @Override
    public void onInteractMediaEnd(IMedia media, int adCount) {
        for (OnInteractMediaPlayListener listener : getListeners()) {
            listener.onInteractMediaEnd(media, adCount);
        }
    }
}
