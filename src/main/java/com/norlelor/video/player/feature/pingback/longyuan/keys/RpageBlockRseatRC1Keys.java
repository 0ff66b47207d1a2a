/*
 * Supplies five keys to ClickPingback: rpage, block and rseat, followed by c1 and then r.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageBlockRseatRC1Keys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "c1", "r"};
	public RpageBlockRseatRC1Keys() {
		super(keys);
	}
}
