/*
 * Click strategy: fills the same eight common params as the block-show strategy plus LIVE_STATE,
 * then defaults BSTP to "1" and POSITION to "0" when they are absent.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;

public class ClickFillingInfoStrategy extends BaseFillingInfoStrategy {
    public ClickFillingInfoStrategy() {
        // Runs after the superclass constructor has filled paramMethods. The params are filled in
        // the order they are added here.
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.CE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.VE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SQPID);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SAID);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SC1);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SECOND_CATE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.PLYPAGET);
        // LIVE_STATE is the one addition over the block-show list; its value comes from
        // getLiveState.
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.LIVE_STATE);
    }

    @Override
    public void fillInfo(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        super.fillInfo(pingback, infoAdapter, controlAdapter);
    }

    @Override
    protected void fillExtraParams(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        super.fillExtraParams(pingback, infoAdapter, controlAdapter);
        // Set last, so values from the caller or from the custom auto-fill pass under these same
        // keys win.
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.BSTP, "1");
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.POSITION, "0");
    }
}
