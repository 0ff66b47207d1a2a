/*
 * Keeps one int player state and tells ProgressChangeListener listeners whenever setState changes
 * it, passing the state as the position argument; 1004 counts as playing and 1001 as paused.
 */
package com.norlelor.video.app.player.ui.overlay;

import base.dispatch.common.core.ListenerGroup;

@Deprecated
public class PlayerStateHolder {

    private final StateListenerHub stateListeners = new StateListenerHub();

    /**
     * Volatile, so reads from any thread see the latest write.
     */
    private volatile int state;

    public int getState() {
        return state;
    }

    public boolean isStatePlaying() {
        return state == 1004;
    }

    public boolean isStatePaused() {
        return state == 1001;
    }

    public void setState(int state) {
        // Setting an equal value notifies nobody.
        if (this.state != state) {
            this.state = state;
            stateListeners.onProgressChanged(state);
        }
    }

    private static class StateListenerHub extends ListenerGroup<ProgressChangeListener> implements ProgressChangeListener {
        @Override
        public void onProgressChanged(int position) {
            for (ProgressChangeListener listener : getListeners()) {
                listener.onProgressChanged(position);
            }
        }
    }
}
