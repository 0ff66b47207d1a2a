/*
 * Gives ClickPingback seven keys: rpage, block, rseat, c1 and now_c1, then r and now_qpid.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatRNowQpidKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "c1", "now_c1", "r", "now_qpid"};
	public RpageRseatRNowQpidKeys() {
		super(keys);
	}
}
