package com.norlelor.video.module.plugincenter.bean.download.listener;

import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;

/**
 * Progress of one download, as DownloadManager reports it.
 */
public interface IDownloadListener {

    void onPrepared(DownloadItem downloadItem);

    void onProgress(DownloadItem downloadItem, long downloadedSize, long fileSize, long speed, boolean isRangeSupported);

    void onSuccess(DownloadItem downloadItem);

    void onError(int errorCode, DownloadItem downloadItem, DownloadException exception);

    void onExisted(DownloadItem downloadItem);

    void onCanceled(DownloadItem downloadItem);

    void onComplete(DownloadItem downloadItem);
}
