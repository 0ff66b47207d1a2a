package com.norlelor.video.player.feature.pingback.longyuan;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.BasePingback;

import java.util.Map;

/**
 * A click (t=20) pingback to LongYuan carrying the given keys.
 */
public class ClickPingback extends BasePingback {
	public ClickPingback(String[] keys) {
		super(keys, keys);
	}

	@Override
	public void sendPingback(Map<String, String> params) {
		Map<String, String> result = new PingBackParams().add("t", "20").build();
		result.putAll(params);
		PingBack.getInstance().postPingBackToLongYuan(result);
	}
}
