/*
 * Creates a ShowPingback over qtcurl, qpid, block and c1, a list identical in content and order to
 * QtcurlQpidBlockC1Keys.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlQpidBlockC1Keys2 extends ShowPingback {
	private static final String[] keys = {"qtcurl", "qpid", "block", "c1"};

	public QtcurlQpidBlockC1Keys2() {
		super(keys);
	}
}
