/*
 * Mutable holder for one zip download's inputs, filled by InteractDataZipDownloader.downloadFile
 * and read by its download job.
 */
package com.norlelor.video.player.feature.interact.model;

import android.content.Context;

public class DownloadParam {
    /**
     * downloadFile never sets this, so getContext returns null for downloads started there.
     */
    private Context mContext;
    private IDownloadCallback mDownloadCallback;
    private boolean mClearHistory;
    /**
     * Total number of attempts, not extra retries: downloadFile sets 2, and 0 or below makes the
     * job report failure without trying.
     */
    private int mRetryCount;
    private String mRootPath;
    /**
     * downloadFile builds this as rootPath/id/ with a trailing slash, because later code appends
     * file names to it directly.
     */
    private String mSavePath;
    private ZipParam mZipParam;

    public Context getContext() {
        return this.mContext;
    }

    public IDownloadCallback getDownloadCallback() {
        return this.mDownloadCallback;
    }

    public int getRetryCount() {
        return this.mRetryCount;
    }

    public String getRootPath() {
        return this.mRootPath;
    }

    public String getSavePath() {
        return this.mSavePath;
    }

    public ZipParam getZipParam() {
        return this.mZipParam;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDownloadCallback(IDownloadCallback downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }

    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    public void setRootPath(String rootPath) {
        this.mRootPath = rootPath;
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public void setZipParam(ZipParam zipParam) {
        this.mZipParam = zipParam;
    }
}
