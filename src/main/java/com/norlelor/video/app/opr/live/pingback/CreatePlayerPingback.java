/*
 * Describes a CREATE_PLAYER event with t "25" and the launcher package name, plus optional channel
 * name and free flag. Its constructor copies the pending s2/s3 sources and the default vvfrom into
 * LivePingback's shared static state, so every LivePingback built afterwards reports those values
 * too.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;

public class CreatePlayerPingback extends LivePingback{
	public CreatePlayerPingback() {
		super("CREATE_PLAYER");
		updateS2S3();
		initVvFrom();
	}
	
	@Override
	protected void addCommonParams() {
		super.addCommonParams();
		addParam("t", "25");
		addParam("launcher", PingBackUtils.getLauncherPackageName(AppRuntimeEnv.get().getApplicationContext()));
	}

	public void setChannelName(String channelName) {
		addParam("chnname", channelName);
	}

	public void setFreeChannel(boolean freeChannel) {
		// true maps to "1" and false to "0".
		addParam("isfree", freeChannel ? "1" : "0");
	}
}
