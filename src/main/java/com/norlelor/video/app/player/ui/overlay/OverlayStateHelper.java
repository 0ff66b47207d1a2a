/*
 * Turns player state events, and the start of loading, into status callbacks fanned out to
 * ContentCallback listeners, and answers whether the player counts as paused. The constructor
 * registers both receivers with the overlay context. Field initializers run before the constructor
 * body, so the receivers already exist when they are registered. Each callback passes the player
 * manager's current status, not data taken from the event.
 */
package com.norlelor.video.app.player.ui.overlay;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public final class OverlayStateHelper {
    private final IPlayerManager playerManager;
    private final StatusListenerHub statusListeners = new StatusListenerHub();

    public OverlayStateHelper(OverlayContext overlayContext) {
        playerManager = overlayContext.getPlayerManager();
        overlayContext.registerReceiver(OnPlayerStateEvent.class, stateEventReceiver);
        overlayContext.registerReceiver(OnPlayerLoadingEvent.class, loadingEventReceiver);
    }

    public boolean isPaused() {
        PlayerStatus status = playerManager.getStatus();
        // Sleep counts as paused here, along with normal pause and ad pause.
        return status == PlayerStatus.PAUSE || status == PlayerStatus.AD_PAUSE || status == PlayerStatus.SLEEP;
    }

    private final EventReceiver<OnPlayerStateEvent> stateEventReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            statusListeners.onPlayerStatusChanged(playerManager.getStatus());
        }
    };

    private final EventReceiver<OnPlayerLoadingEvent> loadingEventReceiver = new EventReceiver<OnPlayerLoadingEvent>() {
        @Override
        public void onReceive(OnPlayerLoadingEvent event) {
            // Only the start of loading triggers a callback; other loading states are ignored.
            if (event.getState() == NormalState.BEGIN) {
                statusListeners.onPlayerStatusChanged(playerManager.getStatus());
            }
        }
    };

    /**
     * Because the hub is a ContentCallback itself, one call on it is repeated to every listener in
     * the group.
     */
    private static class StatusListenerHub extends ListenerGroup<ContentCallback> implements ContentCallback {

        @Override
        public void onPlayerStatusChanged(PlayerStatus playerStatus) {
            for (ContentCallback listener : getListeners()) {
                listener.onPlayerStatusChanged(playerStatus);
            }
        }
    }
}
