/*
 * Collects a deduplicated set of downloadable plugin configuration instances, expanding relied-on
 * plugins recursively, then starts one PluginDownloader per instance and reports the set through
 * pingbacks. The helper is itself the callback passed to each downloader, so outcomes come back
 * here. Progress moves the plugin state to downloading, and errors mark the controller's
 * corresponding instance as failed. Success marks the controller's instance downloaded and
 * installs it when its install status is 1. Construct it with the list and the reason, then call
 * download().
 */
package com.norlelor.video.plugincenter.download;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.RelyOnPluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginDownloadHelper implements IDownloadCallback{

	private static final String TAG = "PluginDownloadHelper";

	private String reason;

	/**
	 * Stored as given by the constructor and read only by download().
	 */
	List<PluginConfigurationInstance> pluginInstances;

	public PluginDownloadHelper(List<PluginConfigurationInstance> list, String reason)
	{
		this.pluginInstances = list;
		this.reason = reason;
	}

	/**
	 * True only when the instance's state allows downloading; used to filter both top-level and
	 * relied-on instances.
	 */
	private boolean canDownloaded(PluginConfigurationInstance instance)
	{
		if (!instance.pluginState.canDownload())
		{
			return false;
		}
		return true;
	}

	/** 去重 **/
	private Set<PluginConfigurationInstance> collectOrSeparatePlugins(
			List<PluginConfigurationInstance> list, String reason)
	{
		return collectOrSeparatePlugins(list, reason, new HashSet<PluginConfigurationInstance>());
	}

	/**
	 * Depth-first walk that fills total in place and returns it. An instance is skipped if its
	 * state can't download, if total already contains it (by the instance class's equality), or if
	 * it has type 4 and the reason is exactly "auto download". Adding to total before recursing
	 * into relied plugins ends cycles: if A relies on B and B relies on A, the recursion for B
	 * finds A already present.
	 */
	private Set<PluginConfigurationInstance> collectOrSeparatePlugins(
			List<PluginConfigurationInstance> list, String reason, Set<PluginConfigurationInstance> total)
	{
		for (PluginConfigurationInstance insl : list)
		{
			if (!canDownloaded(insl))
			{
				PluginDebugLog.runtimeFormatLog(TAG, "plugin cannot download" + insl.packageName);
				continue;
			}

			if (total.contains(insl))
			{
				PluginDebugLog.downloadFormatLog(TAG,
						"onLineInstance is already in list toDownload, pkgName: %s", insl.packageName);
				continue;
			}

			if (insl.type == 4 && "auto download".equals(reason))
			{
				PluginDebugLog.runtimeFormatLog(TAG,
						"plugin don't want auto download " + insl.packageName + " reason:" + reason);
				continue;
			}

			total.add(insl);
			if (insl instanceof RelyOnPluginConfigurationInstance)
			{
				RelyOnPluginConfigurationInstance relyonInstance = (RelyOnPluginConfigurationInstance) insl;
				ArrayList<PluginConfigurationInstance> relyInstances = new ArrayList<PluginConfigurationInstance>();
				// Only the displayed instance of each relied-on plugin is considered, and only if
				// its state allows downloading; the recursive call then applies the remaining
				// filters.
				for (Map.Entry<String, CertainPlugin> m : relyonInstance.reliedPlugins.entrySet())
				{
					PluginConfigurationInstance pluginInstance = m.getValue().getDisplayedPluginConfigurationInstance();
					if (pluginInstance.pluginState.canDownload())
					{
						relyInstances.add(pluginInstance);
					}
				}
				collectOrSeparatePlugins(relyInstances, reason, total);
			}
		}
		return total;
	}

	/**
	 * Builds the set pingback as the count followed by _package_version_stateLevel for each
	 * instance, e.g. two plugins give "2_a_1.0_s1_b_2.0_s2"; order follows set iteration. Each
	 * instance also gets its own item pingback just before its download starts.
	 */
	public void download()
	{
		Set<PluginConfigurationInstance> toDownload = collectOrSeparatePlugins(pluginInstances, reason);
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(toDownload.size()));

		for (PluginConfigurationInstance piff : toDownload)
		{
			sb.append("_");
			sb.append(piff.packageName);
			sb.append("_");
			sb.append(piff.pluginVer);
			sb.append("_");
			sb.append(piff.pluginState.stateLevel);

			PluginPingbackSender.cPluginDownloadItem(piff.packageName, piff.pluginVer, piff.pluginState.stateLevel);
			download(piff);
		}
		PluginPingbackSender.cPluginDownloadSet(sb.toString());
	}

	/**
	 * Looks up the controller's instance by the given one's package name and version, so the
	 * result may be a different object from the one downloaded; onSuccess handles a null result.
	 */
	public PluginConfigurationInstance getInstance(PluginConfigurationInstance itemInstance)
	{
		PluginConfigurationInstance pluginInstance = PluginController.getInstance().getPluginInstance(
				itemInstance.packageName, itemInstance.pluginVer);
		return pluginInstance;
	}

	@Override
	public void onStart(PluginConfigurationInstance pluginConfigurationInstance)
	{

	}

	/**
	 * State changes only once a download item is attached, which PluginDownloader.downLoad does
	 * before starting.
	 */
	@Override
	public void onDownloading(PluginConfigurationInstance pluginConfigurationInstance)
	{
		if (pluginConfigurationInstance != null)
		{
			DownloadItem downloadItem = pluginConfigurationInstance.downloadItem;
			if (downloadItem != null)
			{
				pluginConfigurationInstance.pluginState.downloading();
			}
			
		}
	}

	/**
	 * Failure is recorded on the controller's corresponding instance rather than on the argument
	 * itself.
	 */
	@Override
	public void onError(PluginConfigurationInstance pluginConfigurationInstance)
	{
		if (pluginConfigurationInstance != null)
		{
			DownloadItem downloadItem = pluginConfigurationInstance.downloadItem;
			if (downloadItem != null)
			{
				PluginDebugLog.downloadFormatLog(TAG, "download error, DownloadItem:%s", downloadItem);
				PluginConfigurationInstance itemInstance = PluginController.getInstance().getCorrespondingInstance(
						pluginConfigurationInstance);
				if (itemInstance != null)
				{
					itemInstance.pluginState.downloadFailed();
				}
			}			
		}
	}

	@Override
	public void onSuccess(PluginConfigurationInstance pluginConfigurationInstance)
	{
		if (pluginConfigurationInstance != null)
		{
			DownloadItem downloadItem = pluginConfigurationInstance.downloadItem;
			if (downloadItem != null)
			{
				PluginDebugLog.runtimeFormatLog(TAG, "downloaded, package = %s", pluginConfigurationInstance.packageName);
				PluginConfigurationInstance itemInstance = getInstance(pluginConfigurationInstance);
				if (itemInstance != null)
				{
					itemInstance.pluginState.downloaded();
					// The install status is read after the state has been marked downloaded; only
					// a value of 1 leads to installation.
					if (itemInstance.pluginState.canInstallStatus() == 1)
					{
						PluginController.getInstance().installPlugin(itemInstance);
					}
					PluginDebugLog.runtimeFormatLog(TAG, "onSuccess:%s but cantInstall", itemInstance);
				}
				else
				{
					PluginDebugLog.downloadFormatLog(TAG, "no instance from download status");
				}
			}
			else
			{
				PluginDebugLog.downloadLog(TAG, "downloadState is null");
			}
		}
		else
		{
			PluginDebugLog.downloadLog(TAG, "downloadState is null");
		}
	}

	/**
	 * Each instance gets a new downloader with this helper as its callback.
	 */
	private void download(PluginConfigurationInstance piff)
	{
		PluginDebugLog.runtimeFormatLog(TAG, "start download, package = %s", piff.packageName);
		PluginDownloader downloader = new PluginDownloader(piff, this);
		downloader.downLoad();
	}

}
