package com.norlelor.video.app.epg.project.builder;

import com.norlelor.video.app.epg.BuildConfig;

/**
 * The build's default values, one field per key; the field name is the key under which
 * CacheProvider (param debug) may override it, and ParamDebugDataProvider reads the defaults
 * here by reflection. Values the build does not fix stay empty.
 */
public class BuildConstance {
    public static final String APK_TEST = String.valueOf(BuildConfig.DEBUG);
    public static final String APK_PINGBACK_DEBUG = String.valueOf(BuildConfig.DEBUG);
    public static final String APK_IS_OPR = String.valueOf(BuildConfig.IS_OPR);
    public static final String APK_IS_OPERATOR = String.valueOf(BuildConfig.IS_OPERATOR);
    public static final String APK_IS_TOB = String.valueOf(BuildConfig.IS_TOB);
    public static final String APK_DOMAIN_NAME = "vendor.example";
    public static final String APK_DOMAIN_PREFIX = "";
    public static final String APK_CUSTOMER_NAME = "";
    public static final String APK_VRS_UUID = "";
    public static final String APK_AGENT_TYPE = "";
    public static final String APK_PLATFORM_CODE = "";
    public static final String APK_BOSS_PLATFORM_CODE = "";
    public static final String APK_PINGBACK_P2 = "";
    public static final String APK_AD_PLAYER_ID = "";
    public static final String APK_BROADCAST_ACTIONS = "ACTION_DETAIL,ACTION_DETAIL_SMALLAPK,ACTION_DETAIL_MESSAGE,ACTION_PLAYVIDEO,ACTION_XASPORTS,ACTION_LIVE_PLAYER,ACTION_ENTER";
    public static final String APK_OPENAPI_FEATURE_LIST = "open,data,history,viprights";
    public static final String APK_MEDIAPLAYER_TYPE = "";
    public static final String APK_OPEN_PAGE_BACK_STRATEGY = "";
    public static final String APK_OPENAPK_MIX_DEFAULT_MODE = "";
    public static final String APK_FORCEOPEN_4K = "0";
    public static final String APK_LOW_PERFORMANCE_OPTIM_LEVEL = "0";
    public static final String APK_DEFAULT_NET_ADDR = "";
    public static final String APK_OPR_DVB_TYPE = "";
    public static final String APK_OPR_SUB_DVB_TYPE = "";
    public static final String APK_OPR_SECRET_KEY = "";
    public static final String APK_OPR_PARTNER_CODE = "";
    public static final String APK_OPR_PINGBACK_HOST = "";
    public static final String APK_OPR_SERVER_DOMAIN = "";
    public static final String ENABLE_HOT_START = "true";
    public static final String APK_ENABLE_VIP_ANIMATION = "true";
    public static final String APK_SUPPORT_VOICE = "true";
    public static final String APK_OPEN_MESSAGE_CENTER = "true";
    public static final String APK_HOME_MENU_KEY_ENABLED = "true";
    public static final String APK_SUPPORT_TAB_MANAGER = "true";
    public static final String APK_FORCE_LOW_PERFORMANCE = "false";
    public static final String APK_REDUCED_MODE = "false";
    public static final String APK_SUPPORT_THIRD_AUTH = "true";
    public static final String APK_SHOULD_AUTH_MAC = "true";
}
