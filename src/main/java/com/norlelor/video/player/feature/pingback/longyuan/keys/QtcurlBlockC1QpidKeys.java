/*
 * Passes the four keys qtcurl, block, c1 and qpid to ShowPingback, each time taken from a single
 * static array.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockC1QpidKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid"};
	public QtcurlBlockC1QpidKeys() {
		super(keys);
	}
}
