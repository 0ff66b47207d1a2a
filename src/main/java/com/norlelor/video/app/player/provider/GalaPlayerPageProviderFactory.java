/*
 * Creates a new PlayerPageProvider on each call and returns it as IGalaPlayerPageProvider.
 */
package com.norlelor.video.app.player.provider;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaPlayerPageProvider;

public class GalaPlayerPageProviderFactory {

    public static IGalaPlayerPageProvider create() {
        return new PlayerPageProvider();
    }
}
