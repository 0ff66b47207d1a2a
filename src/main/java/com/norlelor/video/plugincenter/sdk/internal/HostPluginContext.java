/*
 * A PluginContext for a loaded plugin apk whose two constructors pass their arguments straight to
 * PluginContext.
 */
package com.norlelor.video.plugincenter.sdk.internal;

import android.content.Context;

public class HostPluginContext extends PluginContext {
	public HostPluginContext(PluginLoadedApk pluginLoadedApk) {
		super(pluginLoadedApk);
	}

	public HostPluginContext(PluginLoadedApk pluginLoadedApk, Context context) {
		super(pluginLoadedApk, context);
	}
}
