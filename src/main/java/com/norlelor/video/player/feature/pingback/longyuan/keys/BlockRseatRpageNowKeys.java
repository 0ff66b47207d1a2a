/*
 * Hands one fixed list of five keys, block, rseat, rpage, now_c1 and now_qpid, to the
 * ClickPingback constructor for every instance.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class BlockRseatRpageNowKeys extends ClickPingback {
	private static final String[] keys = {"block", "rseat", "rpage", "now_c1", "now_qpid"};
	public BlockRseatRpageNowKeys() {
		super(keys);
	}
}
