/*
 * Supplies the current player event id by forwarding to the UniPlayerSdk singleton, through one
 * lazily created shared instance.
 */
package com.norlelor.video.app.player.feature;

import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerEventIdProvider;

public class CurrentEventIdProvider implements IPlayerEventIdProvider {
    private static CurrentEventIdProvider instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static CurrentEventIdProvider getInstance() {
        if (instance == null) {
            instance = new CurrentEventIdProvider();
        }
        return instance;
    }

    @Override
    public String getCurrentEventId() {
        return UniPlayerSdk.getInstance().getCurrentEventId();
    }
}
