/*
 * Runnable download job that can be cancelled, throttled and asked for its URL.
 */
package com.norlelor.video.plugincenter.download.downloader;

interface IDownloadTask extends Runnable {
    void cancel();

    String getDownloadHttpUrl();

    boolean isCancelled();

    void setDownloadSpeed(long downloadSpeed);
}
