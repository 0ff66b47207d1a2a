/*
 * Passes qtcurl and block followed by s2, s3 and s4, five keys in all, to the ShowPingback
 * constructor.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockS2S3S4Keys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block", "s2", "s3", "s4"};
	public QtcurlBlockS2S3S4Keys() {
		super(keys);
	}
}
