package com.norlelor.video.player.feature.interact.model;

/**
 * Progress and result of a script zip download.
 */
public interface IDownloadCallback {
    void onDownloadSizeChange(String requestUrl, long downloadSize);

    void onDownloadSuccess(String requestUrl, String savePath, String dataFile);

    void onDownloadFail(String requestUrl, String filePath, String errorMsg);
}
