/*
 * Carries one playback error: where it came from (a Business string), what kind it is (a Type
 * string), a timing value, detail text and an optional payload such as an exception or load info.
 * Building an instance logs it at error level at once, and ErrorMgr later reads business and type
 * to decide whether playback must stop.
 */
package com.tortevik.hls.bean;

import com.tortevik.common.utils.LoggerUtil;

/**
 * 给外部唯一的出口
 *
 */

public final class PlaybackError {
    /**
     * String codes stored in the type field; ErrorMgr compares them with equals, so the exact text
     * matters.
     */
    public static class Type{
        public static final String Merge_Error = "Merge_Error";
        public static final String DATA_PARSE_ERROR = "DATA_PARSE_ERROR";
        public static final String NOT_SUPPORT_ERROR = "NOT_SUPPORT_ERROR";
        public static final String NEED_RESET_ERROR = "NEED_RESET_ERROR";
        public static final String NETWORK_RESPONSE_CODE_ERROR = "NETWORK_RESPONSE_CODE_ERROR";
        public static final String NETWORK_EXCEPTION_ERROR = "NETWORK_EXCEPTION_ERROR";
        public static final String NETWORK_MODEL_CALLBACK_ERROR = "NETWORK_MODEL_CALLBACK_ERROR";
        public static final String NETWORK_PARAMETER_ERROR = "NETWORK_PARAMETER_ERROR";
    }

    /**
     * String codes stored in the business field; ErrorMgr only acts on DECODER and REMUX.
     */
    public static class Business{
        public static final String REMUX = "REMUX";               // remux
        public static final String CLOUD_CONFIG = "CLOUD_CONFIG";// loader interface
        public static final String REQUEST_M3U8 = "REQUEST_M3U8";// loader m3u8
        public static final String DOWNLOAD_TS = "DOWNLOAD_TS";   // loader download
        public static final String DECODER = "DECODER";           // decoder
        public static final String DISPATCH_SINGLE = "DISPATCH_SINGLE"; // remux single
        public static final String DISPATCH_TS = "DISPATCH_TS"; // remux ts
    }

    /**
     * Set when the object is built; RemuxerErrorMgr.check overwrites it with the time of the check
     * before counting recent errors.
     */
    public long errorTime = System.currentTimeMillis();  // time the error was recorded
    public String business;  // 哪个业务方产生了错误
    public String type;
    private int elapse;      // 用来标记时间
    private String details;
    private String extraInfo;
    public Object info;      // may Exception information or other


    /**
     * errorCode is stored as type. Every construction writes a log line, so building an error only
     * to log it, as the stream buffer OOM path does, has that effect alone.
     */
    public PlaybackError(String business, String errorCode, int elapse, String details, String extraInfo, Object info) {
        this.business = business;
        this.type = errorCode;
        this.elapse = elapse;
        this.details = details;
        this.extraInfo = extraInfo;
        this.info = info;

        LoggerUtil.e("XX-- error "+ toErrorString());
    }

    public String toErrorString() {
        // A null info prints as an empty slot, while other null fields print as the text null
        // through string concatenation.
        return "ErrorInfo [ " + this.business + " , "
                + this.type + " , "
                + this.elapse + " , "
                + this.details+ " , "
                + this.extraInfo+ " , "
                + ((null == info) ? "" : this.info.toString())
                + " ]";
    }
}
