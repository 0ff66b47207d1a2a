package com.norlelor.video.player.feature.pingback.longyuan;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.BasePingback;

import java.util.Map;

/**
 * A show (t=21) pingback to LongYuan carrying the given keys.
 */
public class ShowPingback extends BasePingback {
	public ShowPingback(String[] keys) {
		super(keys, keys);
	}

	@Override
	public void sendPingback(Map<String, String> params) {
		Map<String, String> result = new PingBackParams().add("t", "21").build();
		result.putAll(params);
		PingBack.getInstance().postPingBackToLongYuan(result);
	}
}
