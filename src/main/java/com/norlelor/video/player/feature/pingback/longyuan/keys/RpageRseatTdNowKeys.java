/*
 * Supplies five keys to ClickPingback, rpage, rseat, td, now_c1 and now_qpid; unlike the other
 * rpage lists, this one has no block.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatTdNowKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "rseat", "td", "now_c1", "now_qpid"};
	public RpageRseatTdNowKeys() {
		super(keys);
	}
}
