/*
 * Passes a fixed list of five keys to the ShowPingback constructor on each construction: bstp, c1,
 * qtcurl, block and now_c1, in that order.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class BstpC1QtcurlBlockKeys extends ShowPingback {
	private static final String[] keys = {"bstp", "c1", "qtcurl", "block", "now_c1"};
	public BstpC1QtcurlBlockKeys() {
		super(keys);
	}
}
