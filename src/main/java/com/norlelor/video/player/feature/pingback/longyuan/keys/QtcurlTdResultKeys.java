/*
 * Hands ShowPingback eight keys: qtcurl, block, c1, now_c1 and qpid, then td, result and count at
 * the end.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlTdResultKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "now_c1", "qpid", "td", "result", "count"};
	public QtcurlTdResultKeys() {
		super(keys);
	}
}
