package com.norlelor.video.plugincenter.download.downloader;

import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;

/**
 * Download callback which may be run in a separated thread instead of Main
 * thread.
 */
interface CallBack {

    /**
     * onPrepared
     *
     * @param task IDownloadTask
     */
    void onPrepared(IDownloadTask task);

    /**
     * onError
     *
     * @param error
     * @param task
     * @param e
     */
    void onError(int error, IDownloadTask task, DownloadException e);

    /**
     * onCanceled
     *
     * @param task IDownloadTask
     */
    void onCanceled(IDownloadTask task);

    /**
     * Indicate the file already existed when begin download.
     *
     * @param task IDownloadTask
     */
    void onExisted(FileDownloadTask task);

    /**
     * Call when download completed.
     *
     * @param task IDownloadTask
     */
    void onComplete(IDownloadTask task);

    /**
     * @param task              Task Instance
     * @param downloadedSize    Current downloaded size
     * @param downloadSize      Total size
     * @param speed             Average speed
     * @param realTimeDownSpeed Is real time down speed.
     */
    void onProgress(IDownloadTask task, long downloadedSize, long downloadSize, long speed, boolean realTimeDownSpeed);

    /**
     * onSuccess
     *
     * @param task IDownloadTask
     */
    void onSuccess(IDownloadTask task);
}
