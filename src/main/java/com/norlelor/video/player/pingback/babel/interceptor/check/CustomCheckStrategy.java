/*
 * Requires only T and CT to be non-empty for baseline-player pingbacks, with no null-only keys;
 * the pingback's own key lists are still checked.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public class CustomCheckStrategy extends BaseCheckParamsStrategy {
    /**
     * Hides the inherited tag; the base checks do not use it.
     */
    private final String tag = "CustomCheckParamsStrategy@" + Integer.toHexString(hashCode());

    public CustomCheckStrategy() {
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.T.getKey());
        nonEmptyParams.add(BabelPingbackCoreDefinition.PingbackParams.CT.getKey());
    }

    @Override
    public boolean check(Chain chain, Map<String, String> params) {
        return checkBaseParams(chain, params);
    }
}
