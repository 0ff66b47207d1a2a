/*
 * Shared string constants for the AI focus data layer: a forward-guide key, a relative gateway
 * path with no host or leading slash, error-message strings, the server code that marks success,
 * and values named as the API token and request source.
 */
package com.norlelor.video.app.player.aifocus.data;

public class AIFocusConstants {

    public static final String KEY_FORWARD_GUIDE = "homeai_forwardGuide";

    public static final String FORWARD_GUIDE_URL = "gala/apis/public/gateway/forwardGuide";

    //错误信息
    public static final String ERROR_NETWORK = "network error";
    public static final String ERROR_DATAMANAGE = "dataManage error";
    public static final String ERROR_CONVERT = "convert error";
    public static final String ERROR_SERVER_ERROR = "server error";
    public static final String ERROR_DATA_ERROR = "data error";

    //成功状态码
    public static final String SERVERCODE_SUCCESS = "A00000";

    public static final String API_TOKEN = "YOUR_API_TOKEN";
    public static final String API_SOURCE_FROM = "galatv";
}
