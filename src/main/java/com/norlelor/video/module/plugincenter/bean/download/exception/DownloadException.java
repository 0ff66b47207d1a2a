package com.norlelor.video.module.plugincenter.bean.download.exception;

/**
 * A failed download, with the error code that the downloader gives it.
 */
public class DownloadException extends Exception {

    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DownloadException{errorCode=" + errorCode + ", message=" + getMessage() + '}';
    }
}
