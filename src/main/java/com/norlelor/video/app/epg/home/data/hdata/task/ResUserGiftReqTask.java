/*
 * Downloads the new-user gift resource named by dynamic data into its resource directory and
 * stores a boolean success flag in EpgImageLoader.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifimpl.dynamic.ResourceDownloader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class ResUserGiftReqTask extends BaseTask implements ResourceDownloader.DownloadCallback {

	@Override
	public void doAfterJob() {
		super.doAfterJob();
	}

	@Override
	public void doWork() {
		String giftDownloadUrl = GetInterfaceTools.getIDynamicQDataProvider()
				.getDynamicQDataModel().getGiftDownloadUrl();
		LogUtils.d("ResUserGiftReqTask",
				"invoke: ResUserGiftReqTask_url -> ", giftDownloadUrl);
		// Unlike the super-movie task, this downloads on every run with no check against earlier
		// results; an empty URL is stored as false.
		if (!StringUtils.isEmpty(giftDownloadUrl)) {
			ResourceDownloader downloader = new ResourceDownloader();
			downloader.setResourceDir(DynamicResourcePaths.NEW_USER_GIFT_DIR);
			downloader.download(giftDownloadUrl, this);
		} else {
			onFailure();
		}
	}

	@Override
	public void onFailure() {
		// Only the status is kept, not which URL failed.
		EpgImageLoader.getInstance().saveUserGiftStatus(false);
	}

	@Override
	public void onSuccess() {
		EpgImageLoader.getInstance().saveUserGiftStatus(true);
	}

}
