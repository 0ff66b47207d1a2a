/*
 * Gives the ClickPingback constructor thirteen fixed keys, running from c1, r, e and block through
 * area, event_id, bucket and session_id.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class PingbackAreaEventKeys extends ClickPingback {
	private static final String[] keys = {"c1", "r", "e", "block", "rseat", "rpage", "now_c1", "pt", "alltm", "area", "event_id", "bucket", "session_id"};

	public PingbackAreaEventKeys() {
		super(keys);
	}
}
