/*
 * Requires S2, S3 and S4 to be present and T, BSTP, CE and RPAGE to be non-empty for
 * baseline-player pingbacks, then checks the pingback's own keys.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public class PageShowCheckStrategy extends BaseCheckParamsStrategy {
    private final String tag = "PageShowCheckStrategy@" + Integer.toHexString(hashCode());

    public PageShowCheckStrategy() {

        // These three only need a non-null value; the emptiness test applies to the four keys
        // below.
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.S2.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.S3.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.S4.getKey());

        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.T.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BSTP.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.CE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey());
    }

    @Override
    public boolean check(Chain chain, Map<String, String> params) {
        // Pingbacks from other modules skip both lists here and face only their own keys.
        return checkBaseParams(chain, params);
    }
}
