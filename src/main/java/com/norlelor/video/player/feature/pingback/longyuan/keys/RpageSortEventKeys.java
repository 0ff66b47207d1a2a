/*
 * Passes nine keys to ClickPingback: rpage, block, rseat, c1 and r, then sort_type, event_id,
 * bucket and count.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageSortEventKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "c1", "r", "sort_type", "event_id",
			"bucket", "count"};

	public RpageSortEventKeys() {
		super(keys);
	}
}
