package com.norlelor.video.lib.share.plugin.download;

import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;

/**
 * Supplies empty defaults for the lifecycle callbacks. Subclasses must still implement onSuccess
 * and onFailure.
 */
public abstract class DownloadCallback implements DownloadCallback2 {
    public void onComplete(DownloadItem item) {
    }

    public void onPrepared(DownloadItem item) {
    }

    public void onProgress(DownloadItem item, long totalSize, long updatedSize, long downloadSpeed, boolean isExistSameFile) {
    }
}
