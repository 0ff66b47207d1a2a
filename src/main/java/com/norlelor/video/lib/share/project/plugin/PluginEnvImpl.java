/*
 * Reads the version from the shared Project's build interface on every call, so nothing is cached
 * here.
 */
package com.norlelor.video.lib.share.project.plugin;

import com.norlelor.video.lib.share.project.Project;

/**
 * 供插件访问到的数据。
 * 
 */
public class PluginEnvImpl implements PluginEnv2 {
	@Override
	public String getAppVersion() {
		return Project.getInstance().getBuild().getVersionString();
	}
}
