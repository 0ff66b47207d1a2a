/*
 * Passes the five keys rpage, block, rseat, c1 and r, in this order, to the ClickPingback
 * constructor.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatRC1Keys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "c1", "r"};
	public RpageRseatRC1Keys() {
		super(keys);
	}
}
