/*
 * Configures param checks with six keys that must be non-empty and five that must be non-null.
 * Both lists apply only to baseline-player pingbacks, while the base class checks each pingback's
 * own key lists regardless of module.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public class BlockShowCheckStrategy extends BaseCheckParamsStrategy {
    /**
     * Hides the base tag; the base checks keep logging under the base class tag.
     */
    private final String tag = "BlockShowCheckStrategy@" + Integer.toHexString(hashCode());

    public BlockShowCheckStrategy() {
        // List order is check order, so with T and BSTP both empty only T is reported.
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.T.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BSTP.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.CE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.POSITION.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey());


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
