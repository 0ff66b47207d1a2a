/*
 * Builds a ShowPingback from qtcurl, block, c1 and qpid, a list identical to the one in
 * QtcurlBlockC1QpidKeys.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockC1QpidKeys2 extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid"};
	public QtcurlBlockC1QpidKeys2() {
		super(keys);
	}
}
