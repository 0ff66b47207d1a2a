/*
 * Declares the four download lifecycle notifications for a plugin download, each carrying the
 * plugin configuration instance it concerns; PluginDownloader calls them from its download
 * listener.
 */
package com.norlelor.video.plugincenter.download;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

public interface IDownloadCallback
{
	public void onStart(PluginConfigurationInstance pluginConfigurationInstance);

	public void onDownloading(PluginConfigurationInstance pluginConfigurationInstance);

	public void onSuccess(PluginConfigurationInstance pluginConfigurationInstance);

	public void onError(PluginConfigurationInstance pluginConfigurationInstance);
}
