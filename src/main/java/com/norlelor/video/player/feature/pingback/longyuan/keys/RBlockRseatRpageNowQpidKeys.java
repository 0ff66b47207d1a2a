/*
 * Builds a ClickPingback from r, block, rseat, rpage, c1, now_c1 and now_qpid, with the same
 * content and order as RBlockRseatRpageNowKeys.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RBlockRseatRpageNowQpidKeys extends ClickPingback {
	private static final String[] keys = {"r", "block", "rseat", "rpage", "c1", "now_c1", "now_qpid"};
	public RBlockRseatRpageNowQpidKeys() {
		super(keys);
	}
}
