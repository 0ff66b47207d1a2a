/*
 * Plain error record whose public fields are set once by the constructor, with nested constant
 * groups for its business, type and detail values.
 */
package com.tortevik.decoder.localserver;

public class DecoderError {

    public int business;
    public int type;
    public int elapse;
    public String details;
    public String extraInfo;
    public Object info;

    public DecoderError(int business, int type, int elapse, String details, String extraInfo, Object info) {
        this.business = business;
        this.type = type;
        this.elapse = elapse;
        this.details = details;
        this.extraInfo = extraInfo;
        this.info = info;
    }

    /**
     * Business codes sit at the top of the int range: REMUX is 2147483647 and DECODER is one less.
     */
    public static class Business {
        public static final int REMUX = Integer.MAX_VALUE;
        public static final int DECODER = Integer.MAX_VALUE - 1;// Decoder error
    }

    /**
     * Type codes are consecutive, starting from 1000.
     */
    public static class Type {
        public static final int DATA_PARSE_ERROR = 1000;// 数据不适合
        public static final int NOT_SUPPORT_ERROR = 1001;// Android版本号不支持，版本与API不匹配
        public static final int NEED_RESET_ERROR = 1002;// 需要彻底重启状态机
    }

    /**
     * Detail labels are string constants held in non-final static fields, unlike the int codes
     * above.
     */
    public static class Detail {
        public static String BUFF_STUCK = "DETAIL_BUFF_STUCK";
        public static String START_ERROR = "START_ERROR";
        public static String REQUEST_STUCK = "REQUEST_STUCK";
        public static String PLAYER_ERROR = "PLAYER_ERROR";
        public static String EOS_ERROR = "EOS_ERROR";
        public static String CHINA_DRM = "CHINA_DRM";
        public static String INTERTRUST_DRM = "INTERTRUST_DRM";
    }
}
