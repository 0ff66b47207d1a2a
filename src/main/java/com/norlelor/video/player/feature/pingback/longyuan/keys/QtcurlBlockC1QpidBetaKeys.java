/*
 * Builds a ShowPingback from qtcurl, block, c1 and qpid, the same four-key list that the Alt,
 * Delta and Gamma variants use.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockC1QpidBetaKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid"};
	public QtcurlBlockC1QpidBetaKeys() {
		super(keys);
	}
}
