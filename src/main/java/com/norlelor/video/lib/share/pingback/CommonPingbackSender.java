/*
 * Posts a generic pingback: the caller's map, or a new one if null, gets t=20 and rt=i and is sent
 * through PingBack.
 */
package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;

import java.util.HashMap;

public class CommonPingbackSender {

	public static void postCommonPingback(HashMap<String, String> pingbackParams) {
		HashMap<String, String> params = pingbackParams;
		if (params == null) {
			params = new HashMap<String, String>();
		}

		PingBackParams pingbackParamsSingle = new PingBackParams();

		// These overwrite any t or rt the caller set and are written into the caller's own map.
		params.put("t", "20");
		params.put("rt", "i");
		pingbackParamsSingle.add(params);
		PingBack.getInstance().postPingBackToLongYuan(pingbackParamsSingle.build());
	}
}
