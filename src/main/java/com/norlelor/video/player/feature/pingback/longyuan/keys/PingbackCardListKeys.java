/*
 * Passes thirteen keys to ClickPingback. The usual c1, r, e, block, rseat and rpage come first,
 * followed by session_id, the card fields cardrank, cardid and cardpostlist, then area, event_id
 * and bucket.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class PingbackCardListKeys extends ClickPingback {
	private static final String[] keys = {"c1", "r", "e", "block", "rseat", "rpage",
			"session_id", "cardrank", "cardid", "cardpostlist", "area", "event_id", "bucket"};

	public PingbackCardListKeys() {
		super(keys);
	}
}
