/*
 * Shared HTTP method names, error codes and default values.
 */
package com.norlelor.video.plugincenter.download.network.http;

public interface HttpConstant {

    interface Method {
        String POST = "POST";
        String GET = "GET";
        String PUT = "PUT";
        String DELETE = "DELETE";
        String HEAD = "HEAD";
        String PATCH = "PATCH";
    }

    interface ERROR {
        /**
         * The error codes run from 4096 to 4101; NO_HTTP_CODE reuses 4096.
         */
        int NO_ERROR_CODE = 4096;
        int SOCKET_TIME_OUT = 4098;
        int UNKNOW_HOST = 4099;
        int FILE_NOT_FOUND = 4100;
        int JSON_PARSING_ERROR = 4101;
        int OTHER_NET_ERR = 4097;
    }

    int NO_HTTP_CODE = 4096;
    /**
     * 20 * 1000 is 20000; the HttpURLConnection timeouts take milliseconds, so passed there this
     * means 20 seconds.
     */
    int HTTP_CONN_TIME_OUT = 20 * 1000;
    int HTTP_READ_TIME_OUT = 20 * 1000;
}
