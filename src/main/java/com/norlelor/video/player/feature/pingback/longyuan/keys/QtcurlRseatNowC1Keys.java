/*
 * Builds a ShowPingback from six keys, in the order qtcurl, block, rseat, now_c1, c1 and qpid.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlRseatNowC1Keys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "rseat", "now_c1", "c1", "qpid"};
	public QtcurlRseatNowC1Keys() {
		super(keys);
	}
}
