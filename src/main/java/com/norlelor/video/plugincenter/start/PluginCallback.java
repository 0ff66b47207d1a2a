/*
 * Listener that is told whether the host plugin load succeeded or failed.
 */
package com.norlelor.video.plugincenter.start;

public interface PluginCallback {
	/***
	 * 插件加载成功
	 */
	void onPluginLoadSuccess();

	/*****
	 * 插件加载失败
	 */
	void onPluginLoadFailure();
}
