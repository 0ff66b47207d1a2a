/*
 * Gives plugins the app version string.
 */
package com.norlelor.video.lib.share.project.plugin;

/**
 * project配置接口
 * 
 */
public interface PluginEnv2 {
	String getAppVersion();
}
