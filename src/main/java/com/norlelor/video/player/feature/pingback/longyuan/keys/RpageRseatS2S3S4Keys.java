/*
 * Builds a ClickPingback from rpage, block and rseat, followed by s2, s3 and s4, six keys in all.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatS2S3S4Keys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat", "s2", "s3", "s4"};
	public RpageRseatS2S3S4Keys() {
		super(keys);
	}
}
