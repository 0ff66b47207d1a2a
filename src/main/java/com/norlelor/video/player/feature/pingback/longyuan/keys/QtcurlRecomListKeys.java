/*
 * Supplies seven keys to ShowPingback: qtcurl and block, then count and recom_list, and finally
 * c1, now_c1 and qpid.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlRecomListKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "count", "recom_list", "c1", "now_c1", "qpid"};
	public QtcurlRecomListKeys() {
		super(keys);
	}
}
