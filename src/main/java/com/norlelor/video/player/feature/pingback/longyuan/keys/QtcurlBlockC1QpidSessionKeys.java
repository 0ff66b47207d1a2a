/*
 * Supplies six keys to ShowPingback: the qtcurl, block, c1 and qpid set, followed by e and
 * session_id at the end.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockC1QpidSessionKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "c1", "qpid", "e", "session_id"};
	public QtcurlBlockC1QpidSessionKeys() {
		super(keys);
	}
}
