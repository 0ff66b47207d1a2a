/*
 * Supplies the four keys qtcurl, block, c1 and qpid to ShowPingback; block is included even though
 * the class name does not list it.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlC1QpidAltKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid"};
	public QtcurlC1QpidAltKeys() {
		super(keys);
	}
}
