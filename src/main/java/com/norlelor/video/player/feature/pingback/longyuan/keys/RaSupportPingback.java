/*
 * Posts a pingback after writing one info log line, combining fixed t and ct fields with the
 * caller's map. The constructor gives BasePingback ra_support as its only key, and six extra keys:
 * ra_support, r, c1, s2, tabsrc and e.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.BasePingback;

import java.util.Map;

public class RaSupportPingback extends BasePingback {
	private static final String[] keys = {
			"ra_support"
	};

	private static final String[] extraKeys = {
			"ra_support", "r", "c1", "s2", "tabsrc", "e"
	};

	public RaSupportPingback() {
		super(keys, extraKeys);
	}

	@Override
	public void sendPingback(Map<String, String> params) {
		LogUtils.i("PlayerVideoStreamInfoPingback", "send pingback");
		PingBackParams pingbackParams = new PingBackParams();
		// The defaults are added before the caller's values are merged. Because putAll runs after
		// build, any t or ct entry in params replaces these fixed values in the map that PingBack
		// posts.
		pingbackParams.add("t", "11").add("ct", "20200806_player_ra_support");

		Map<String, String> result = pingbackParams.build();

		result.putAll(params);
		PingBack.getInstance().postPingBackToLongYuan(result);
	}
}
