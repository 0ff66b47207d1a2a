/*
 * Builds a ShowPingback from five fixed keys, qtcurl, block, c1, now_c1 and qpid, in that order.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class PlayerStartKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "now_c1", "qpid"};
	public PlayerStartKeys() {
		super(keys);
	}
}
