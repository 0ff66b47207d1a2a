package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.video.lib.share.sdk.player.IReleasable;

/**
 * The name the implementation uses for {@link IPlayerActiveStateManager}: keeps the releasable
 * players and tells its listeners when one is created or released.
 */
public interface IReleasablePlayerManager extends IPlayerActiveStateManager {
    interface Listener {
        void onCreated(IReleasable player);

        void onReleased(IReleasable player);
    }

    void registerListener(Listener listener);
}
