/*
 * Applies the widest key set of these strategies: seven non-empty keys and five non-null keys,
 * enforced for baseline-player pingbacks, then the pingback's own keys.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public class ResourceShowCheckStrategy extends BaseCheckParamsStrategy {
    /**
     * Hides the base tag, which base-class logging still uses.
     */
    private final String tag = "ResourceShowCheckStrategy@" + Integer.toHexString(hashCode());

    public ResourceShowCheckStrategy() {
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.T.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BSTP.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.CE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.POSITION.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey());
        // RSEAT is the key added on top of the six non-empty keys used by BlockShowCheckStrategy
        // and ClickCheckStrategy.
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey());

        // Checked first by checkBaseParams, so a null key here is reported before any empty key
        // above.
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.VE.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SECOND_CATE.getKey());
    }

    @Override
    public boolean check(Chain chain, Map<String, String> params) {
        return checkBaseParams(chain, params);
    }
}
