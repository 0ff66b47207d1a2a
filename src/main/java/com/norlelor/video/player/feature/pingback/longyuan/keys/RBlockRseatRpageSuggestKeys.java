/*
 * Gives ClickPingback eight keys: r, block, rseat, rpage and c1, then suggest, intention and count
 * at the end.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RBlockRseatRpageSuggestKeys extends ClickPingback {
	private static final String[] keys = {"r", "block", "rseat", "rpage", "c1", "suggest",
			"intention", "count"};

	public RBlockRseatRpageSuggestKeys() {
		super(keys);
	}
}
