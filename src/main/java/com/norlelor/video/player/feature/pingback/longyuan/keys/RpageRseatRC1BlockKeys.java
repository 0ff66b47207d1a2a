/*
 * Supplies rpage, block, rseat, c1 and r to ClickPingback, the same five-key list as
 * RpageRseatRC1Keys.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatRC1BlockKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "c1", "r"};
	public RpageRseatRC1BlockKeys() {
		super(keys);
	}
}
