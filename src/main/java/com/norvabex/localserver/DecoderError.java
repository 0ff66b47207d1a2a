/*
 * Plain error record: an errorType from Type, a business code from Business, a reason, a message,
 * a detail string such as the Detail constants, and any data payload.
 */
package com.norvabex.localserver;

public class DecoderError {

    public static class Detail {
        public static String PLAYER_ERROR = "PLAYER_ERROR";
        public static String EOS_ERROR = "EOS_ERROR";
        public static String START_ERROR = "START_ERROR";
        public static String BUFF_STUCK = "DETAIL_BUFF_STUCK";
        public static String REQUEST_STUCK = "REQUEST_STUCK";
        public static String CHINA_DRM = "CHINA_DRM";
        public static String INTERTRUST_DRM = "INTERTRUST_DRM";
    }

    public int errorType;
    public int business;
    public int reason;
    public String message;
    public String detail;
    public Object data;

    /**
     * Stores each argument unchanged; no field is checked or defaulted.
     */
    public DecoderError(int type, int business, int reason, String message, String detail, Object data) {
        this.errorType = type;
        this.business = business;
        this.reason = reason;
        this.message = message;
        this.detail = detail;
        this.data = data;
    }

    public static class Type {
        public final static int DATA_PARSE_ERROR = 0x3E8;
        public final static int NOT_SUPPORT_ERROR = 0x3E9;
        public final static int NEED_RESET_ERROR = 0x3EA;
    }

    public static class Business {
        /**
         * These are the two largest int values, Integer.MAX_VALUE - 1 and Integer.MAX_VALUE.
         */
        public final static int DECODER = 0x7FFFFFFE;
        public final static int REMUX = 0x7FFFFFFF;
    }
}
