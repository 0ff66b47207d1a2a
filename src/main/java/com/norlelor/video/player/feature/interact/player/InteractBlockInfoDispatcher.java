/*
 * Forwards each onInteractBlockInfoReady call, with the same info object, to every listener the
 * inherited ListenerGroup returns, so one registration point feeds many block-info observers.
 */
package com.norlelor.video.player.feature.interact.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.OnInteractBlockInfoListener;

public class InteractBlockInfoDispatcher extends ListenerGroup<OnInteractBlockInfoListener> implements OnInteractBlockInfoListener {
    @Override
    public void onInteractBlockInfoReady(InteractBlockInfo info) {
        for (OnInteractBlockInfoListener listener : getListeners()) {
            listener.onInteractBlockInfoReady(info);
        }
    }
}
