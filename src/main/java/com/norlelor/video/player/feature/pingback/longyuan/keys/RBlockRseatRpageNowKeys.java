/*
 * Passes seven keys to ClickPingback: r, block, rseat and rpage, then c1, now_c1 and now_qpid.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RBlockRseatRpageNowKeys extends ClickPingback {
	private static final String[] keys = {"r", "block", "rseat", "rpage", "c1", "now_c1", "now_qpid"};
	public RBlockRseatRpageNowKeys() {
		super(keys);
	}
}
