/*
 * Posts a pingback in which fixed t and ct fields are combined with the caller's map. The
 * constructor passes st and cast to BasePingback as both the key list and the extra-key list.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.BasePingback;

import java.util.Map;

public class DebugBufferingPingback extends BasePingback {
	private static final String[] keys = {
			"st", "cast"
	};

	private static final String[] extraKeys = {
			"st", "cast"
	};

	public DebugBufferingPingback() {
		super(keys, extraKeys);
	}

	@Override
	public void sendPingback(Map<String, String> params) {
		// The fixed t and ct pairs go into the built map first, and putAll then copies every
		// caller entry over them. A caller map holding t or ct therefore replaces the default
		// before PingBack posts the result.
		PingBackParams pingbackParams = new PingBackParams();
		pingbackParams.add("t", "11").add("ct", "dbg_buffering_181229");

		Map<String, String> result = pingbackParams.build();

		result.putAll(params);

		PingBack.getInstance().postPingBackToLongYuan(result);
	}
}
