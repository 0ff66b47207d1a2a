/*
 * Gives ShowPingback five keys, qtcurl, block, now_c1, e and session_id; the list has now_c1 but
 * neither c1 nor qpid.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockNowC1SessionKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "now_c1", "e", "session_id"};
	public QtcurlBlockNowC1SessionKeys() {
		super(keys);
	}
}
