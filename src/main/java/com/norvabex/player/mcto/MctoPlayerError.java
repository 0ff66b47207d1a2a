/*
 * Carries a player error: a Business code, a type, detail and extension text, an optional info
 * object, and the wall-clock time the object was created. Every constructor chains to the
 * five-argument one, which logs the error through Logger2.error. toString renders the business
 * code with businessToStr, a linear lookup in BUSINESS_DATA_ARRAY that falls back to an unknown
 * label, and prints the other fields as they are.
 */
package com.norvabex.player.mcto;

import com.norvabex.base.utils.Logger2;

/**
 * 播放器错误类.回调OnError时收到的参数信息.
 */
public class MctoPlayerError {
    /**
     * Holds one of the Business codes, whose readable labels come from BUSINESS_DATA_ARRAY.
     */
    public int business = 0;//[in]  业务类型
    public int type = 0;//[in]  错误类型
    public String details = "";//[in]  错误详情
    public String extend_info = null;//[in]  错误扩展
    /**
     * Not included in toString.
     */
    public Object info = null;//[out] 错误更多的信息
    /**
     * Set from System.currentTimeMillis when the object is created; no constructor replaces it.
     */
    public long errorTime = System.currentTimeMillis();

    /** [Business] 业务类型. */
    public static class Business {
        /**
         * Codes are grouped by area rather than by numeric order and the ranges have gaps; each
         * must stay unique because businessToStr returns the first matching row.
         */
        public static final int VRS_VOD = 1;// 视频云点播业务
        public static final int VRS_LIVE = 2;// 视频云直播业务
        public static final int BOSS = 3;// BOSS播放鉴权业务

        public static final int META_STATICE_DATA = 4;// META静态数据

        public static final int VIDEO_CDN_DISPATCH = 5;// 正片CDN调度业务
        public static final int VIDEO_CDN_DOWNLOAD = 6;// 正片CDN加载业务
        public static final int VIDEO_MPD_DISPATCH = 20;// 正片MPD调度业务
        public static final int VIDEO_MPD_LOAD = 21;// 正片MPD加载业务
        public static final int AD_CDN_DISPATCH = 17;// 广告CDN调度业务
        public static final int AD_CDN_DOWNLOAD = 18;// 广告CDN加载业务

        public static final int VIDEO_HCDN_DOWNLOAD = 7;// HCDN加载业务
        public static final int AD_HCDN_DOWNLOAD = 19;// 广告HCDN加载业务

        public static final int HCDN_LOCAL_SERVER = 36;// HCDN-Local-Server加载业务

        public static final int SYSTEM_LAYER_ERROR = 8;// 系统层相关错误;如：系统无可用内存，导致内存分配失败

        public static final int PLAYER_INTERNAL_ERROR = 9;// 播放器内部错误
        public static final int APP_LAYER_ERROR = 10;// APP层相关错误

        public static final int LOCAL_PLAY = 11;// 本地播放业务
        public static final int LIVENET = 12;// Livenet直播业务
        public static final int NET_DISK = 13;// 网盘播放业务
        /**
         * No row in BUSINESS_DATA_ARRAY carries this code, so businessToStr reports it as
         * 1000002:Unknow Error .
         */
        public static final int INNER_DOWNLOAD_VIDEOIN = 1000002;

        public static final int M3U8 = 14;// m3u8播放业务

        public static final int ASSIGN_FLOW_DISPATCH = 15;// 定向流量调度业务
        public static final int VRS_VOD_AGGREGATE = 16;// 视频云点播聚合服务业务

        public static final int CHINA_DRM = 32;// IQIYI DRM业务
        public static final int INTERTRUST_DRM = 33;// InterTrust DRM业务
        public static final int FAIRPLAY_DRM = 34;// FairPlay DRM业务
        public static final int WIDEVINE_DRM = 35;// Widevine DRM业务
        public static final int CHINA_DRM_LIVE = 37;// IQIYI DRM直播业务

        public static final int CHECK_USER_LOGIN = 41;// 登录用户检测业务

        public static final int IPTV_CUSTOM = 42;// IPTV定制业务
        //字幕业务
        public static final int SUBTITLE = 43;// 字幕业务


        public static final int IMMERSE_MODE = 44;// 沉浸模式业务
        public static final int M3U8_SINK = 45;// m3u8下沉业务

        public static final int CUBE = 1000;// cube业务
        public static final int OTHER_SINGLE = 100;// 其它单项业务

        public static final int INNER_CLOUD_CONFIG = 1000000;// 云配服务器
        public static final int INNER_DOWNLOAD_MP4 = 1000001;// 包括TS、广告和独立音轨的下载
    }

    /**
     * Compares the decimal string of business with the first column of each row: 2 yields
     * 2:视频云直播业务, while an unlisted code such as 999 yields 999:Unknow Error .
     */
    public static String businessToStr(int business){
        for(int i = 0; i < BUSINESS_DATA_ARRAY.length; i++){
            if(BUSINESS_DATA_ARRAY[i][0].equals(String.valueOf(business)))
                return BUSINESS_DATA_ARRAY[i][1];
        }
        return business+":Unknow Error ";
    }

    /**
     * Each row pairs a code built from its Business constant with a label that repeats the code;
     * rows follow no numeric order, and a new constant needs its own row to get a readable label.
     */
    private static final String[][] BUSINESS_DATA_ARRAY = new String[][]{
            {String.valueOf(Business.VRS_VOD),"1:视频云点播业务"},
            {String.valueOf(Business.VRS_LIVE),"2:视频云直播业务"},
            {String.valueOf(Business.BOSS),"3:BOSS播放鉴权业务"},
            {String.valueOf(Business.META_STATICE_DATA),"4:META静态数据"},
            {String.valueOf(Business.VIDEO_CDN_DISPATCH),"5:正片CDN调度业务"},
            {String.valueOf(Business.VIDEO_MPD_DISPATCH),"20:正片MPD调度业务（8K/6K串流，叠镜）"},
            {String.valueOf(Business.AD_CDN_DISPATCH),"17:广告CDN调度业务"},
            {String.valueOf(Business.VIDEO_CDN_DOWNLOAD),"6:正片CDN加载业务"},
            {String.valueOf(Business.VIDEO_MPD_LOAD),"21:正片MPD加载业务（8K/6K串流，叠镜，多视角)"},
            {String.valueOf(Business.AD_CDN_DOWNLOAD),"18:广告CDN加载业务"},
            {String.valueOf(Business.AD_HCDN_DOWNLOAD),"19:广告HCDN加载业务"},
            {String.valueOf(Business.VIDEO_HCDN_DOWNLOAD),"7:HCDN加载业务"},
            {String.valueOf(Business.SYSTEM_LAYER_ERROR),"8:系统层相关错误 ;如：系统无可用内存，导致内存分配失败"},
            {String.valueOf(Business.PLAYER_INTERNAL_ERROR),"9:播放器内部错误"},
            {String.valueOf(Business.APP_LAYER_ERROR),"10:APP层相关错误"},
            {String.valueOf(Business.LOCAL_PLAY),"11:本地播放业务"},
            {String.valueOf(Business.LIVENET),"12:Livenet直播业务"},
            {String.valueOf(Business.NET_DISK),"13:网盘播放业务"},
            {String.valueOf(Business.M3U8),"14:M3U8播放业务"},
            {String.valueOf(Business.ASSIGN_FLOW_DISPATCH),"15:定向流量调度业务"},
            {String.valueOf(Business.VRS_VOD_AGGREGATE),"16:视频云点播聚合服务业务"},
            {String.valueOf(Business.CHINA_DRM),"32:iqiyi DRM业务"},
            {String.valueOf(Business.INTERTRUST_DRM),"33:Intertrust DRM业务"},
            {String.valueOf(Business.FAIRPLAY_DRM),"34:FairPlay DRM业务"},
            {String.valueOf(Business.WIDEVINE_DRM),"35:Widevine DRM业务"},
            {String.valueOf(Business.HCDN_LOCAL_SERVER),"36:HCDNLocalServer加载业务"},
            {String.valueOf(Business.CHINA_DRM_LIVE),"37:IQIYI DRM直播业务"},
            {String.valueOf(Business.CHECK_USER_LOGIN),"41:登录用户检测业务"},
            {String.valueOf(Business.IPTV_CUSTOM),"42:IPTV定制业务"},
            {String.valueOf(Business.SUBTITLE),"43:字幕业务"},
            {String.valueOf(Business.IMMERSE_MODE),"44:沉浸模式业务"},
            {String.valueOf(Business.M3U8_SINK),"45:m3u8下沉业务"},
            {String.valueOf(Business.OTHER_SINGLE),"100:其它单项业务"},
            {String.valueOf(Business.CUBE),"1000:cube业务"},
            {String.valueOf(Business.INNER_CLOUD_CONFIG),"1000000:请求云配服务器"},
            {String.valueOf(Business.INNER_DOWNLOAD_MP4),"1000001:包括TS、广告和独立音轨的下载"},
    };

    /** [Type] 错误类型. */
    public static class Type {
        /**
         * Unlabelled codes 0 to 4; toString prints type as a bare number.
         */
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
    }

    /**
     * Produces business 0 and type 0, which toString shows as 0:Unknow Error , and still writes an
     * error log.
     */
    public MctoPlayerError() {
        this(0, 0, "", "");
    }

    public MctoPlayerError(int business, int type, String details, String extend_info) {
        // info stays null.
        this(business, type, details, extend_info, null);
    }

    public MctoPlayerError(int business, int type, String details, String extend_info, Object info) {
        this.business = business;
        this.type = type;
        this.details = details;
        this.extend_info = extend_info;
        this.info = info;

        // Runs for every instance, so each construction writes an error-level log line built by
        // toString.
        Logger2.error(this.toString());
    }

    /**
     * Omits info and errorTime; strings print inside quotes, and a null extend_info prints as
     * null.
     */
    @Override
    public String toString() {
        return "MctoPlayerError{" +
                "business=" + businessToStr(business) +
                ", type=" + type +
                ", details='" + details + '\'' +
                ", extend_info='" + extend_info + '\'' +
                '}';
    }
}
