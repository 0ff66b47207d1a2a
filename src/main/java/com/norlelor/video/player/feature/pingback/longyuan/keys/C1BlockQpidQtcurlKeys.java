/*
 * Supplies four keys to the ShowPingback constructor in the order c1, block, qpid, qtcurl, so c1
 * comes first instead of qtcurl.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class C1BlockQpidQtcurlKeys extends ShowPingback {
	private static final String[] keys = {"c1", "block", "qpid", "qtcurl"};
	public C1BlockQpidQtcurlKeys() {
		super(keys);
	}
}
