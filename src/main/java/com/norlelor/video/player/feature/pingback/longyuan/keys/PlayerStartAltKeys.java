/*
 * Passes the five keys qtcurl, block, c1, now_c1 and qpid to ShowPingback, the same list and order
 * that PlayerStartKeys uses.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class PlayerStartAltKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "now_c1", "qpid"};
	public PlayerStartAltKeys() {
		super(keys);
	}
}
