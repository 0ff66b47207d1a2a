/*
 * Shared constants for the network layer: content types with a UTF-8 charset suffix, string forms
 * of boolean parameters, and negative status codes for failures.
 */
package com.norlelor.video.lib.framework.core.network.core;

public class HttpConstants
{
    public static final String DEFAULT_CHARSET = "utf-8";
    /**
     * Built once at class load; for example this yields "application/x-www-form-urlencoded;
     * charset=utf-8".
     */
    public static final String CONTENT_TYPE_FORM = String.format("application/x-www-form-urlencoded; charset=%s", DEFAULT_CHARSET);
    public static final String CONTENT_TYPE_JSON = String.format("application/json; charset=%s", DEFAULT_CHARSET);
    public static final String CONTENT_TYPE_MULTIPART = String.format("multipart/form-data; charset=%s", DEFAULT_CHARSET);
    public static final String CONTENT_TYPE_PLAIN = String.format("text/plain; charset=%s", DEFAULT_CHARSET);
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    public static final String PARAMETER_VALUE_FALSE = "false";
    public static final String PARAMETER_VALUE_TRUE = "true";
    public static final int HTTP_CONTINUE = 100;
    /**
     * These are negative, so they cannot collide with a real HTTP status code, which is always
     * positive.
     */
    public static final int HTTP_ERROR_TIMEOUT = -257;
    public static final int HTTP_ERROR_UNKNOWN = -256;
    public static final int HTTP_ERROR_CLIENT = -512;
}
