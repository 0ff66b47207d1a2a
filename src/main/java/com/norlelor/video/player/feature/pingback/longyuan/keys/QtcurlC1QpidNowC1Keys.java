/*
 * Passes five keys to ShowPingback: qtcurl, block, c1 and qpid, with now_c1 appended last.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlC1QpidNowC1Keys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid", "now_c1"};
	public QtcurlC1QpidNowC1Keys() {
		super(keys);
	}
}
