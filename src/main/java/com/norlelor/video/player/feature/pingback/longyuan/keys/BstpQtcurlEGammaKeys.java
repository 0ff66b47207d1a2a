/*
 * Builds a ShowPingback from bstp, qtcurl, e and block, the same four keys in the same order that
 * BstpQtcurlEBlockKeys uses.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class BstpQtcurlEGammaKeys extends ShowPingback {
	private static final String[] keys = {"bstp", "qtcurl", "e", "block"};
	public BstpQtcurlEGammaKeys() {
		super(keys);
	}
}
