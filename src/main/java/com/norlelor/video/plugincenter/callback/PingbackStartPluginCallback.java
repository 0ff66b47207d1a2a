/*
 * Wraps a StartPluginCallback and reports each event through PluginPingbackSender after the
 * wrapped superclass handles it. Phase 1 events report under "load" as start, success or
 * failed_<code>. Phase 2 events use the launch reports. Every report carries mPackageName, which
 * is null until onStartPlugin stores it, so that call should come first.
 */
package com.norlelor.video.plugincenter.callback;

import com.norlelor.video.module.plugincenter.api.StartPluginCallback;
import com.norlelor.video.module.plugincenter.impl.StartPluginCallbackWrapper;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;

public class PingbackStartPluginCallback extends StartPluginCallbackWrapper {
	
	/**
	 * Set only by onStartPlugin.
	 */
	private String mPackageName;

	public PingbackStartPluginCallback(StartPluginCallback cb) {
		super(cb);
	}

	@Override
	public void onPhases1Complete() {
		super.onPhases1Complete();
		PluginPingbackSender.track(mPackageName, "load", "success");
	}

	@Override
	public void onPhases1Error(int code) {
		super.onPhases1Error(code);
		// For example, code 3 is reported as "failed_3".
		PluginPingbackSender.track(mPackageName, "load", "failed_" + code);
	}

	@Override
	public void onPhases1Ongoing() {
		super.onPhases1Ongoing();
		PluginPingbackSender.track(mPackageName, "load", "start");
	}

	@Override
	public void onPhases2Error(String packageName) {
		super.onPhases2Error(packageName);
		// Passes both the stored package and the one given by the error event.
		PluginPingbackSender.launchFailed(mPackageName, packageName);
	}

	@Override
	public void onPhases2Ongoing() {
		super.onPhases2Ongoing();
		PluginPingbackSender.launchStart(mPackageName);
	}

	@Override
	public void onPhases2Over() {
		super.onPhases2Over();
		PluginPingbackSender.launchSuccess(mPackageName);
	}

	public void onStartPlugin(String packageName) {
		this.mPackageName = packageName;
		PluginPingbackSender.startPlugin(packageName);
	}
}
