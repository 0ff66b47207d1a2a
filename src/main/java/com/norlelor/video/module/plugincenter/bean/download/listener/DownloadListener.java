package com.norlelor.video.module.plugincenter.bean.download.listener;

import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;

/**
 * An {@link IDownloadListener} whose methods do nothing; override the ones needed.
 */
public abstract class DownloadListener implements IDownloadListener {

    @Override
    public void onPrepared(DownloadItem downloadItem) {
    }

    @Override
    public void onProgress(DownloadItem downloadItem, long downloadedSize, long fileSize, long speed, boolean isRangeSupported) {
    }

    @Override
    public void onSuccess(DownloadItem downloadItem) {
    }

    @Override
    public void onError(int errorCode, DownloadItem downloadItem, DownloadException exception) {
    }

    @Override
    public void onExisted(DownloadItem downloadItem) {
    }

    @Override
    public void onCanceled(DownloadItem downloadItem) {
    }

    @Override
    public void onComplete(DownloadItem downloadItem) {
    }
}
