/*
 * Creates a ClickPingback over rseat, rpage, c1, r and block, the only list here that puts rseat
 * first and block last.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RseatRpageRC1Keys extends ClickPingback {
	private static final String[] keys = {"rseat", "rpage", "c1", "r", "block"};
	public RseatRpageRC1Keys() {
		super(keys);
	}
}
