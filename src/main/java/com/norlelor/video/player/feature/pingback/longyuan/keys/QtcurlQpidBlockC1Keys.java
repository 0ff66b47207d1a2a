/*
 * Gives ShowPingback the four keys qtcurl, qpid, block and c1, with qpid placed second in this
 * ordering.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlQpidBlockC1Keys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "qpid", "block", "c1"};
	public QtcurlQpidBlockC1Keys() {
		super(keys);
	}
}
