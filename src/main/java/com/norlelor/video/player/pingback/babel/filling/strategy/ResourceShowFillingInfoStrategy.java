/*
 * Resource-show strategy: fills the same eight common params as the block-show strategy. After the
 * custom auto-fill pass it defaults BSTP to "1" and POSITION to "0", and also defaults R_SWITCH,
 * each only when absent.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;

public class ResourceShowFillingInfoStrategy extends BaseFillingInfoStrategy {
    /**
     * Runs after the superclass constructor has filled paramMethods. The params are filled in the
     * order listed, all drawn from the adapter getters.
     */
    public ResourceShowFillingInfoStrategy() {
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.CE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.VE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SQPID);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SAID);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SC1);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.SECOND_CATE);
        this.commonParams.add(BabelPingbackCoreDefinition.PingbackParams.PLYPAGET);
    }

    @Override
    public void fillInfo(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        super.fillInfo(pingback, infoAdapter, controlAdapter);
    }

    @Override
    protected void fillExtraParams(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        // Custom auto-fill entries run first, so a value they store under BSTP, POSITION or
        // R_SWITCH is kept over these defaults.
        super.fillExtraParams(pingback, infoAdapter, controlAdapter);
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.BSTP, "1");
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.POSITION, "0");
        // R_SWITCH is set only by this strategy, to an empty string, and only when the key is
        // absent.
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.R_SWITCH, "");
    }
}
