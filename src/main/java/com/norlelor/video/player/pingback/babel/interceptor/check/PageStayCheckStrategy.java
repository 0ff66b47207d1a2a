/*
 * Requires T, BSTP, CE, RPAGE and TM to be non-empty for baseline-player pingbacks, with no
 * null-only keys, then checks the pingback's own keys.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public class PageStayCheckStrategy extends BaseCheckParamsStrategy {
    private final String tag = "PageStayCheckStrategy@" + Integer.toHexString(hashCode());

    public PageStayCheckStrategy() {
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.T.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BSTP.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.CE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey());

        // TM is the one key here beyond the four shared with the non-empty list of
        // PageShowCheckStrategy.
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.TM.getKey());
    }

    @Override
    public boolean check(Chain chain, Map<String, String> params) {
        return checkBaseParams(chain, params);
    }
}
