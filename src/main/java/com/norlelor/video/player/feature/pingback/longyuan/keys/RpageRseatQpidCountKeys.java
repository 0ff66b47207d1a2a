/*
 * Passes six keys to ClickPingback: rpage, block and rseat, then c1, qpid and count.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatQpidCountKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "c1", "qpid", "count"};
	public RpageRseatQpidCountKeys() {
		super(keys);
	}
}
