/*
 * Creates a ClickPingback over six fixed keys: c1, r, block, rseat, rpage and count, held in one
 * static array for all instances.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class C1RBlockRseatRpageCountKeys extends ClickPingback {
	private static final String[] keys = {"c1", "r", "block", "rseat", "rpage", "count"};
	public C1RBlockRseatRpageCountKeys() {
		super(keys);
	}
}
