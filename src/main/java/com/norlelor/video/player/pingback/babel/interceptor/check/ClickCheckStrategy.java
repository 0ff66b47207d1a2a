/*
 * Sets up the same key lists as BlockShowCheckStrategy: six non-empty keys and five non-null keys.
 * These are enforced for baseline-player pingbacks, and the pingback's own keys are checked
 * afterwards.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public class ClickCheckStrategy extends BaseCheckParamsStrategy {
    public ClickCheckStrategy() {
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.T.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BSTP.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.CE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.POSITION.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey());


        // Null keys are checked before the non-empty ones, so a missing VE is reported even when T
        // is empty too.
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.VE.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey());
        nonNullParams.add(BabelPingbackCoreDefinition.PingbackParams.SECOND_CATE.getKey());
    }

    @Override
    public boolean check(Chain chain, Map<String, String> params) {
        // Returns false on the first failing key, which the base class has already reported as a
        // rejection.
        return checkBaseParams(chain, params);
    }
}
