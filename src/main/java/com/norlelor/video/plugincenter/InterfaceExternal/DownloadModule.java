/*
 * Exposes the download API as a main-process module singleton that forwards each call unchanged to
 * the shared DownloadManager instance, so all download state lives there rather than here. init
 * passes the Configuration straight through, and the other calls act on downloads identified by
 * their URL.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.module.plugincenter.api.IDownloaderApi;
import com.norlelor.video.module.plugincenter.bean.download.Configuration;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;
import com.norlelor.video.plugincenter.download.downloader.DownloadManager;

@Module(
		value = "Download",
		api = IDownloaderApi.class,
		v2 = true,
		process = "MAIN"
)
@Keep
public class DownloadModule extends BaseDownloadModule {

	/**
	 * Volatile so that a thread seeing a non-null reference also sees the fully constructed object
	 * under the double-checked locking below.
	 */
	private static volatile DownloadModule sInstance;

	@SingletonMethod(false)
	public static DownloadModule getInstance() {
		if (sInstance == null) {
			synchronized (DownloadModule.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (sInstance == null) {
					sInstance = new DownloadModule();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void deleteDownload(String url) {
		DownloadManager.getInstance().deleteDownload(url);
	}

	@Override
	public void init(Configuration configuration) {
		DownloadManager.getInstance().init(configuration);
	}

	@Override
	public boolean isDownloading(String url) {
		return DownloadManager.getInstance().isDownloading(url);
	}

	@Override
	public void setDownloadSpeed(String url, long speed) {
		DownloadManager.getInstance().setDownloadSpeed(url, speed);
	}

	@Override

	public void startDownload(DownloadItem downloadItem, IDownloadListener listener) {
		DownloadManager.getInstance().startDownload(downloadItem , listener);
	}
}
