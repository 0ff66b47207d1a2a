/*
 * Passes seventeen keys to ClickPingback, the longest list among these classes. It begins with
 * rpage, block, rseat, rt and the now_ and c fields, and ends with viptype, sort_type, event_id,
 * bucket and count.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatRtNowC2Keys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "rt", "now_qpid", "now_c2", "c2",
			"c1", "now_c1", "r", "e", "now_speed", "viptype", "sort_type", "event_id", "bucket", "count"};

	public RpageRseatRtNowC2Keys() {
		super(keys);
	}
}
