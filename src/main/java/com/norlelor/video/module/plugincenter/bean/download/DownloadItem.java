/*
 * Describes one download task: a required URL and save path, optional tuning values, and progress
 * fields set while downloading. Instances are made through the nested Builder. copy() from
 * BaseEntity gives a deep copy through serialization, in which loadStrategy is null because it is
 * transient. Equality and hash code depend only on httpUrl, so two items with the same URL count
 * as the same task in collections.
 */
package com.norlelor.video.module.plugincenter.bean.download;

import android.support.annotation.NonNull;

import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.ILoadStrategy;

public class DownloadItem extends BaseEntity<DownloadItem> {

    public static class Builder {
        // 下载必填字段
        private final String httpUrl;
        private final String savePath;
        // 可选字段
        private long limitSpeed = 500L;
        private boolean isUseExisted = false;
        private String MD5;
        private ILoadStrategy loadStrategy;
        private int readTimeOut = 20000;
        private int connectTimeOut = 20000;
        private int maxRetryCount = 3;

        public Builder(@NonNull String httpUrl, @NonNull String savePath) {
            this.httpUrl = httpUrl;
            this.savePath = savePath;
        }

        public DownloadItem build() {
            return new DownloadItem(this);
        }

        public Builder setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder setLimitSpeed(long limitSpeed) {
            this.limitSpeed = limitSpeed;
            return this;
        }

        public Builder setLoadStrategy(ILoadStrategy loadStrategy) {
            this.loadStrategy = loadStrategy;
            return this;
        }

        public Builder setMD5(String MD5) {
            this.MD5 = MD5;
            return this;
        }

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setUseExisted(boolean isUseExisted) {
            this.isUseExisted = isUseExisted;
            return this;
        }

    }

    /**
     * Copies every configured field. The progress fields keep their initial values: sizes and rate
     * 0, state TASK_STATE_NO_BEGIN, error ERROR_CODE_OK.
     */
    public DownloadItem(Builder builder) {
        this.httpUrl = builder.httpUrl;
        this.savePath = builder.savePath;
        this.limitSpeed = builder.limitSpeed;
        this.MD5 = builder.MD5;
        this.readTimeOut = builder.readTimeOut;
        this.connectTimeOut = builder.connectTimeOut;
        this.loadStrategy = builder.loadStrategy;
        this.maxRetryCount = builder.maxRetryCount;
        this.isUseExisted = builder.isUseExisted;
    }

    /***** 必填字段 *****/
    // 下载地址
    public String httpUrl;
    // 存储位置
    public String savePath;

    /***** 可选字段 *****/
    // 限速
    public long limitSpeed = DownloadConstant.DefaultConstant.DEFAULT_DOWNLOAD_LIMIT_SPEED;
    // 是否使用已存在的文件
    public boolean isUseExisted = false;
    // MD5校验
    public String MD5;
    // 下载策略
    public transient ILoadStrategy loadStrategy;
    // 读取超时
    public int readTimeOut = DownloadConstant.DefaultConstant.DEFAULT_DOWNLOAD_READ_TIME_OUT;
    // 连接超时
    public int connectTimeOut = DownloadConstant.DefaultConstant.DEFAULT_DOWNLOAD_CONNECT_TIME_OUT;
    // 出错重试次数
    public int maxRetryCount = DownloadConstant.DefaultConstant.DEFAULT_DOWNLOAD_MAX_RETRY_COUNT;

    /***** 自动赋值字段 *****/
    public long fileSize;// 文件大小

    public long downloadedSize;// 已下载大小

    public long downloadRate;// 下载速率

    /**
     * Meant to hold the DownloadConstant.DownloadState values 0 to 5.
     */
    public int downloadState = DownloadConstant.DownloadState.TASK_STATE_NO_BEGIN;// 下载状态

    /**
     * Meant to hold the DownloadConstant.ErrorCode values.
     */
    public int errorCode = DownloadConstant.ErrorCode.ERROR_CODE_OK;// 错误代码

    public long getDownloadRate() {
        return this.downloadRate;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    public long getDownloadedSize() {
        return this.downloadedSize;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by httpUrl only; savePath, progress and settings are ignored. An item whose
        // httpUrl is null equals nothing, not even itself.
        if (obj instanceof DownloadItem) {
            DownloadItem item = (DownloadItem)obj;

            return this.httpUrl != null && item.httpUrl != null
                    && item.httpUrl.equals(this.httpUrl);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // With a null httpUrl this falls back to the identity hash, which agrees with equals
        // returning false in that case.
        return httpUrl != null ? httpUrl.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // loadStrategy is printed through its own toString and shows as null in a copy made by
        // copy().
        return "DownloadItem{" + "httpUrl='" + httpUrl + '\'' + ", savePath='" + savePath + '\'' + ", limitSpeed="
                + limitSpeed + ", isUseExisted=" + isUseExisted + ", MD5='" + MD5 + '\'' + ", loadStrategy="
                + loadStrategy + ", readTimeOut=" + readTimeOut + ", connectTimeOut=" + connectTimeOut
                + ", maxRetryCount=" + maxRetryCount + ", fileSize=" + fileSize + ", downloadedSize="
                + downloadedSize + ", downloadRate=" + downloadRate + ", downloadState=" + downloadState + ", errorCode="
                + errorCode + '}';
    }
}
