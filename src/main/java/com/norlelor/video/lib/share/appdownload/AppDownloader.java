package com.norlelor.video.lib.share.appdownload;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;
import com.norlelor.video.plugincenter.download.downloader.DownloadManager;

/**
 * Downloads one promoted app's apk through the plugin center's DownloadManager and hands the
 * download's progress to its listener (SharedAppDownloadManager keeps one downloader a package).
 */
public class AppDownloader {
    private PromotionAppInfo appInfo;
    private IDownloadListener listener;

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public PromotionAppInfo getAppInfo() {
        return appInfo;
    }

    /** Starts the download of info's apk to savePath, or joins the one already running for its url. */
    public void download(PromotionAppInfo info, String savePath) {
        appInfo = info;
        DownloadManager.getInstance().startDownload(
                new DownloadItem.Builder(info.getAppDownloadUrl(), savePath).setUseExisted(true).build(), listener);
    }

    /** Forgets the app it was downloading. */
    public void reset() {
        appInfo = null;
    }
}
