/*
 * Exposes the player SDK provider and the player provider under the interface-wrapper contract,
 * whose adapter returns itself as the wrapped interface.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.provider;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerSdkProvider;

public interface PlayerProviders extends IInterfaceWrapper {
    IPlayerSdkProvider getSdkProvider();

    IPlayerProvider getPlayerProvider();

    abstract class PlayerProvidersAdapter implements PlayerProviders {

        /**
         * Returns null for null or any object that is not a PlayerProviders, otherwise the same
         * instance cast.
         */
        public static PlayerProviders from(Object object) {
            if (object != null && object instanceof PlayerProviders) {
                return (PlayerProviders) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
