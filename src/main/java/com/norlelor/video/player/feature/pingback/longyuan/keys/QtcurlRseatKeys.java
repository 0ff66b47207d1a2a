/*
 * Passes five keys to the ShowPingback constructor: the qtcurl, block, c1 and qpid set followed by
 * rseat.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlRseatKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid", "rseat"};
	public QtcurlRseatKeys() {
		super(keys);
	}
}
