/*
 * Downloads the home "mode change" resource named by dynamic data into its resource directory and
 * records success or failure, with the URL, in EpgImageLoader. A missing URL is recorded as a
 * failure.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifimpl.dynamic.ResourceDownloader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class ResModeChangeReqTask extends BaseTask implements ResourceDownloader.DownloadCallback {

	/**
	 * Set when doWork starts and cleared in doAfterJob; volatile so isRunning sees the change from
	 * other threads.
	 */
	private volatile boolean running = false;
	/**
	 * Kept in a field so the download callbacks can save the status together with the URL they
	 * belong to.
	 */
	String modeResourceUrl;

	public boolean isRunning() {
		return running;
	}

	@Override
	public void doAfterJob() {
		super.doAfterJob();
		running = false;
	}

	@Override
	public void doWork() {
		running = true;

		modeResourceUrl = GetInterfaceTools.getIDynamicQDataProvider()
				.getDynamicQDataModel().getHomeModeResource();

		LogUtils.d("ResModeChangeReqTask",
				"invoke: ResModeChangeReqTask_url -> ", modeResourceUrl);

		if (!StringUtils.isEmpty(modeResourceUrl)) {
			ResourceDownloader downloader = new ResourceDownloader();
			downloader
					.setResourceDir(DynamicResourcePaths.EPG_MODE_CHANGE_DIR);
			downloader.download(modeResourceUrl, this);
		} else {
			// An empty URL takes the same path as a failed download, storing false with that empty
			// URL.
			onFailure();
		}
	}

	@Override
	public void onFailure() {
		EpgImageLoader.getInstance().saveModeChangeStatus(false,
				modeResourceUrl);
	}

	@Override
	public void onSuccess() {
		EpgImageLoader.getInstance().saveModeChangeStatus(true, modeResourceUrl);
	}
}
