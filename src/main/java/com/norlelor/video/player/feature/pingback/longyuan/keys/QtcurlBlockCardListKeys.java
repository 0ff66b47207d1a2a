/*
 * Passes fifteen fixed keys to the ShowPingback constructor. After qtcurl, block, c1, qpid, e and
 * session_id come two numbered card pairs, cardrank/cardid and cardrank1/cardid1, then
 * cardpostlist, show_list, area, event_id and bucket.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockCardListKeys extends ShowPingback {
	private static final String[] keys = {
			"qtcurl", "block", "c1", "qpid",
			"e",
			"session_id",
			"cardrank",
			"cardid",
			"cardrank1",
			"cardid1",
			"cardpostlist",
			"show_list",
			"area",
			"event_id",
			"bucket"
	};
	public QtcurlBlockCardListKeys() {
		super(keys);
	}
}
