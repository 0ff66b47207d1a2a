/*
 * Block-show strategy: fills eight common params from the adapter, omitting PRTCT and LIVE_STATE.
 * After the custom auto-fill pass it defaults BSTP to "1" and POSITION to "0", writing each only
 * if that key is still absent.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;

public class BlockShowFillingInfoStrategy extends BaseFillingInfoStrategy {
    /**
     * Runs after the superclass constructor has filled paramMethods. The order of the adds is the
     * order in which params are filled.
     */
    public BlockShowFillingInfoStrategy() {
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
        // Adds nothing to the base flow; the type-specific behaviour lives in the constructor and
        // fillExtraParams.
        super.fillInfo(pingback, infoAdapter, controlAdapter);
    }

    @Override
    protected void fillExtraParams(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        super.fillExtraParams(pingback, infoAdapter, controlAdapter);
        // These defaults come after the custom auto-fill pass, so any value that pass already
        // wrote under the BSTP or POSITION key is kept.
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.BSTP, "1");
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.POSITION, "0");
    }
}
