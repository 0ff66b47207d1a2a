/*
 * Strategy that adds no common params, so baseline-player pingbacks get only T, player params and
 * custom auto-fill entries.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;

public class CustomFillingInfoStrategy extends BaseFillingInfoStrategy {
    @Override
    public void fillInfo(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        super.fillInfo(pingback, infoAdapter, controlAdapter);
    }

    @Override
    protected void fillExtraParams(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        super.fillExtraParams(pingback, infoAdapter, controlAdapter);
    }
}
