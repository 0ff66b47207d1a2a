package com.norlelor.video.lib.share.plugin.download;

import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;

/**
 * Through DownloadManager2.download, onSuccess or onFailure always comes first, then onComplete for the same
 * item.
 */
public interface DownloadCallback2 {
    void onComplete(DownloadItem downloadItem);

    void onFailure(DownloadItem downloadItem);

    void onPrepared(DownloadItem downloadItem);

    void onProgress(DownloadItem downloadItem, long totalSize, long updatedSize, long downloadSpeed, boolean isExistSameFile);

    void onSuccess(DownloadItem downloadItem);
}
