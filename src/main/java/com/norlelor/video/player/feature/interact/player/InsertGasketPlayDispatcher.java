/*
 * Fans out insert-gasket play start and stop events. It is itself an OnInsertGasketPlayListener,
 * so it can be registered where one listener is expected, and it forwards each call in order to
 * every listener from the inherited getListeners.
 */
package com.norlelor.video.player.feature.interact.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.interact.OnInsertGasketPlayListener;

public class InsertGasketPlayDispatcher extends ListenerGroup<OnInsertGasketPlayListener> implements OnInsertGasketPlayListener {
    @Override
    public void onInsertGasketPlayStart() {
        for (OnInsertGasketPlayListener listener : getListeners()) {
            listener.onInsertGasketPlayStart();
        }
    }

    @Override
    public void onInsertGasketPlayStop() {
        for (OnInsertGasketPlayListener listener : getListeners()) {
            listener.onInsertGasketPlayStop();
        }
    }
}
