/*
 * Contract for filling a pingback's params from an info adapter and a control adapter;
 * FillingInfoStrategyBuilder picks an implementation per pingback type.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;

public interface FillingInfoStrategy {
    void fillInfo(BabelPingback babelPingback, IBabelPingbackInfoAdapter iBabelPingbackInfoAdapter, IBabelPingbackControlAdapter iBabelPingbackControlAdapter);
}
