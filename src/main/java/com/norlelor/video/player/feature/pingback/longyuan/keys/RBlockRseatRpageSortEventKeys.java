/*
 * Supplies nine keys to the ClickPingback constructor: r, block, rseat, rpage and c1, followed by
 * sort_type, event_id, bucket and count.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RBlockRseatRpageSortEventKeys extends ClickPingback {
	private static final String[] keys = {"r", "block", "rseat", "rpage", "c1",
			"sort_type", "event_id", "bucket", "count"};

	public RBlockRseatRpageSortEventKeys() {
		super(keys);
	}
}
