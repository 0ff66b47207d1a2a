/*
 * Groups download constants as nested interfaces. They cover default timeouts, the speed limit and
 * the retry count, the task-state values kept in DownloadItem.downloadState, and the error codes
 * kept in DownloadItem.errorCode.
 */
package com.norlelor.video.module.plugincenter.bean.download;

public interface DownloadConstant {

    public interface DefaultConstant {

        /** 下载时默认连接(读取)的超时时间 */
        int DEFAULT_DOWNLOAD_CONNECT_TIME_OUT = 20000;
        int DEFAULT_DOWNLOAD_READ_TIME_OUT = 20000;

        /** 默认下载限速 */
        int DEFAULT_DOWNLOAD_LIMIT_SPEED = 500;

        /** 默认出错重试次数 */
        int DEFAULT_DOWNLOAD_MAX_RETRY_COUNT = 3;
    }

    /**
     * The state values run from 0 to 5. A new DownloadItem starts at TASK_STATE_NO_BEGIN.
     */
    public interface DownloadState {

        int TASK_STATE_NO_BEGIN = 0;
        int TASK_STATE_DOWNLOADING = 1;
        int TASK_STATE_EXISTED = 2;
        int TASK_STATE_SUCCESS = 3;
        int TASK_STATE_CANCELLED = 4;
        int TASK_STATE_FAIL= 5;
    }

    /**
     * Codes 1 to 6 describe exceptions raised inside the program. Codes from 4096 up describe the
     * download result, and ERROR_CODE_OK is the errorCode every new DownloadItem starts with.
     */
    public interface ErrorCode {

        // 程序内异常情况
        int ERROR_CODE_UNKNOWN_HOST = 1;
        int ERROR_CODE_FILE_NOT_FOUND = 2;
        int ERROR_CODE_SOCKET_TIME_OUT = 3;
        int ERROR_CODE_HTTP_BAD_RESPONSE_CODE = 4;
        int ERROR_CODE_HEETP_REDIRECTION = 5;
        int ERROR_CODE_IO_EXCEPTION = 6;

        // 下载结果相关
        int ERROR_CODE_OK = 4096;
        int ERROR_CODE_CONTENT_LENGTH_MISMATCH = 4097;
        int ERROR_CODE_MD5_CHECK_FAILED = 4098;
        int ERROR_CODE_SDCARD_SPACE_FULL = 4099;
        int ERROR_CODE_UNKNOWN = 4100;
        int ERROR_CODE_CANCELD = 4101;
    }
}
