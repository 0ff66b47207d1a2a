/*
 * Sends video pingbacks, using one key list for both base-class arguments and posting the "t"
 * field plus the caller's values through the shared PingBack instance.
 */
package com.norlelor.video.player.feature.pingback.longyuan.events.v3;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.feature.pingback.BasePingback;

import java.util.Map;

public class VideoPingBack extends BasePingback {

	private static final String[] allKeys = {"ct", "qpid", "videoType", "startTime", "mode"};
	private static final String[] keys = allKeys;

    public VideoPingBack() {
        super(keys, allKeys);
    }

	@Override
	public void sendPingback(Map<String, String> values) {
		// The inherited params builder is created on the first call and reused by later calls.
		if (params==null){
			params = new PingBackParams();
		}
		params.add("t", "11");
		Map<String, String> build=params.build();
		// A "t" key in values overrides the fixed one.
		build.putAll(values);

		PingBack.getInstance().postPingBackToLongYuan(build);
	}
}
