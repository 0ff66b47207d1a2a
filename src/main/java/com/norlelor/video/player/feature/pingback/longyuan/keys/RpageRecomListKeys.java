/*
 * Gives ClickPingback ten keys: rpage, block, rseat, count, recom_list and td, then c1, now_c1,
 * now_qpid and r.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRecomListKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "count", "recom_list", "td",
			"c1", "now_c1", "now_qpid", "r"};

	public RpageRecomListKeys() {
		super(keys);
	}
}
