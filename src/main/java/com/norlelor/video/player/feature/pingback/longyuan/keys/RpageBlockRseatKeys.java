/*
 * Passes the three keys rpage, block and rseat, in that order, to the ClickPingback constructor.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageBlockRseatKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat"};
	public RpageBlockRseatKeys() {
		super(keys);
	}
}
