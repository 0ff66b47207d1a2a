/*
 * Supplies nine keys to the ShowPingback constructor: the qtcurl, block, c1, now_c1 and qpid set
 * plus bstp, mcnt, e and viptype, spread in the listed order.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class PlayerStartExtendedKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "bstp", "mcnt", "c1", "qpid", "e", "now_c1", "viptype"};
	public PlayerStartExtendedKeys() {
		super(keys);
	}
}
