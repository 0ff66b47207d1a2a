/*
 * Creates a ClickPingback over rpage, block and rseat; despite the name, block comes before rseat
 * in the array.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ClickPingback;

public class RpageRseatBlockKeys extends ClickPingback {
	private static final String[] keys = {"rpage", "block", "rseat"};
	public RpageRseatBlockKeys() {
		super(keys);
	}
}
