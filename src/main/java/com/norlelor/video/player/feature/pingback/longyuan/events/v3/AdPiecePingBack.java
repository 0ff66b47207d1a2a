/*
 * Sends ad-piece pingbacks. The constructor gives the base class an ad key subset and the full key
 * list, and sendPingback posts fixed fields plus the caller's values through the shared PingBack
 * instance.
 */
package com.norlelor.video.player.feature.pingback.longyuan.events.v3;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.BasePingback;

import java.util.Map;

public class AdPiecePingBack extends BasePingback {

	private static final String[] allKeys = {"hwversub", "ad_engine_type", "ad_st", "ad_ext","ad_started", "ad_use_time"};
	private static final String[] adKeys = {"ad_engine_type","ad_st","ad_ext"};

	public AdPiecePingBack() {
		super(adKeys, allKeys);
	}

	@Override
	public void sendPingback(Map<String, String> values) {
		PingBackParams params = new PingBackParams();
		params.add("t", "11").add("ct", "181017_ad_piece");
		Map<String, String> build=params.build();
		// Caller values are merged in last, so a "t" or "ct" key in values replaces the fixed one.
		build.putAll(values);
		PingBack.getInstance().postPingBackToLongYuan(build);
	}
}
