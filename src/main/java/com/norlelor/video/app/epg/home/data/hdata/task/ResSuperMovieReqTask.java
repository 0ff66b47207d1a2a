/*
 * Fetches the super-movie animation resource named by dynamic data and records in EpgImageLoader
 * which URL is now on disk. A download starts only when the URL differs from the stored one or the
 * target directory is missing.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.text.TextUtils;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifimpl.dynamic.ResourceDownloader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.io.File;

public class ResSuperMovieReqTask extends BaseTask implements ResourceDownloader.DownloadCallback {

	/**
	 * Read by onSuccess, so it must hold the URL of the download in flight.
	 */
	String superMovieUrl;

	@Override
	public void doAfterJob() {
		super.doAfterJob();
	}

	@Override
	public void doWork() {
		superMovieUrl = GetInterfaceTools.getIDynamicQDataProvider()
				.getDynamicQDataModel().getSuperMovieAnimResource();
		LogUtils.i("ResSuperMovieReqTask",
				"invoke: ResSuperMovieReqTask_url -> ", superMovieUrl);
		// A missing URL clears the stored URL, so a later non-empty URL never matches it and is
		// downloaded.
		if (TextUtils.isEmpty(superMovieUrl)) {
			onFailure();
			return;
		}else{
			File specialTransDir = new File(DynamicResourcePaths.EPG_SUPER_MOVIE_DIR);
			String lastSuperMovieUrl = EpgImageLoader.getInstance()
					.getSuperMovieUrl();
			// For example, the same URL with the directory present means no download and no
			// callback, and the stored URL stays as is.
			if (!superMovieUrl.equals(lastSuperMovieUrl)
					|| !specialTransDir.exists()) {
				ResourceDownloader downloader = new ResourceDownloader();
				downloader
						.setResourceDir(DynamicResourcePaths.EPG_SUPER_MOVIE_DIR);
				downloader.download(superMovieUrl, this);
			}
		}
	}

	@Override
	public void onFailure() {
		// Clearing the stored URL forces the next run to download again even if the URL is
		// unchanged.
		EpgImageLoader.getInstance().saveSuperMovieUrl("");
	}

	@Override
	public void onSuccess() {
		EpgImageLoader.getInstance().saveSuperMovieUrl(superMovieUrl);
	}
}
