/*
 * Adapter that plugs the player feature singletons into PlayerProviders. The SDK provider comes
 * from PlayerSdkProvider, and the PlayerFeatureManager singleton itself serves as the
 * IPlayerProvider.
 */
package com.norlelor.video.app.player.provider2;

import com.norlelor.video.app.player.feature.PlayerFeatureManager;
import com.norlelor.video.app.player.feature.PlayerSdkProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerSdkProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.provider.PlayerProviders;

public class PlayerServiceProvider extends PlayerProviders.PlayerProvidersAdapter {
    @Override
    public IPlayerSdkProvider getSdkProvider() {
        return PlayerSdkProvider.getInstance();
    }

    @Override
    public IPlayerProvider getPlayerProvider() {
        return PlayerFeatureManager.getInstance();
    }
}
