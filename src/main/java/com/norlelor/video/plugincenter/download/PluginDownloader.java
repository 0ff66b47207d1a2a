/*
 * Turns one plugin configuration instance into a DownloadItem saved at the configured plugin path,
 * attaches the item to the instance, marks it downloading and hands it to the DownloadManager. The
 * manager's listener events are then translated into pingbacks and IDownloadCallback calls for
 * that same instance. Call downLoad() once per downloader.
 */
package com.norlelor.video.plugincenter.download;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.listener.DownloadListener;
import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.SimpleLoadStrategy;
import com.norlelor.video.plugincenter.download.downloader.DownloadManager;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.util.PluginConfig;

public class PluginDownloader {

	private static final String TAG = "PluginDownloader";

	private final IDownloadCallback callback;

	/**
	 * The instance whose url, md5, package name and version drive the download; every callback
	 * reports this same object.
	 */
	private PluginConfigurationInstance pci;

	public PluginDownloader(PluginConfigurationInstance pci, final IDownloadCallback callback) {
		this.callback = callback;
		this.pci = pci;
	}
	
	private String createDownloadPath(String pkgName, String pluginVer) {
		return PluginConfig.getFullSavePluginPath(pkgName, pluginVer);
	}
	
	private void download(DownloadItem downloadItem) {
		DownloadManager.getInstance().startDownload(downloadItem, new DownloadListener() {								
			@Override
			public void onPrepared(DownloadItem downloadItem) {
				PluginPingbackSender.downloadStart(pci.packageName, pci.pluginVer);
				callback.onStart(pci);
			}
	
			@Override
			public void onProgress(DownloadItem downloadItem, long downloaded, long finished,
					long speed, boolean realTime) {
				callback.onDownloading(pci);
			}

			@Override
			public void onComplete(DownloadItem downloadItem) {
				// Completion counts as success only when the item's state is 2 or 3; any other
				// state, e.g. 5, is sent as an error with that state in the pingback reason.
				if(3 != downloadItem.getDownloadState() && 2 != downloadItem.getDownloadState())
				{
					PluginDebugLog.downloadFormatLog(TAG, "Download Failed, DownloadItem: %s", downloadItem);
					PluginPingbackSender.downloadFailed(pci.packageName, pci.pluginVer, "status is error, status is " + downloadItem.getDownloadState());
					callback.onError(pci);	
				}else{
					PluginDebugLog.downloadFormatLog(TAG, "Download Success, DownloadItem: %s:", downloadItem);
					PluginPingbackSender.downloadSuccess(pci.packageName, pci.pluginVer);
					callback.onSuccess(pci);
				}
			}	
			
			@Override
			public void onError(int error, DownloadItem downloadItem, DownloadException e) {
				// After the superclass handling, logs the exception and sends its text as the
				// failure pingback reason.
				super.onError(error, downloadItem, e);
				PluginDebugLog.downloadFormatLog(TAG, "onError DownloadItem:%s, exception:%s", downloadItem, e);
				PluginPingbackSender.downloadFailed(pci.packageName, pci.pluginVer, e.toString());
			}
		});
	}

	/**
	 * 开始下载
	 */
	public void downLoad() {
		final String savePath = createDownloadPath(pci.packageName, pci.pluginVer);
		PluginDebugLog.downloadLog(TAG, "download init path:" + savePath);

		// The item carries the source url, save path, md5, a SimpleLoadStrategy and a speed limit
		// of 1000.
		DownloadItem item = new DownloadItem.Builder(pci.url, savePath)
				.setLimitSpeed(1000L)
				.setMD5(pci.md5)
				.setLoadStrategy(new SimpleLoadStrategy()).build();
		
		// Attached before starting, so the helper's callbacks find a non-null download item on the
		// instance.
		pci.setDownloadItem(item);
		pci.pluginState.downloading();//更新为下载中状态
		download(item);
	}

}
