/*
 * Defines the contract for a store of dynamic, server-driven settings. It holds the string keys
 * under which configuration entries and resource images are looked up, the fallback values
 * declared beside some of those keys, and the getters and setters an implementation exposes for
 * them. Interface fields are implicitly public static final, so every key is a compile-time
 * constant shared by implementors and callers alike. The nested OperationImageType enum names
 * image slots by a string tag, and getSpecifiedOperateImageResId accepts one of them to pick a
 * single resource id. Setters let an implementation store a parsed value that the matching getter
 * later returns.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic;

import com.norlelor.tvapi.tv2.model.VipGuideInfo;

public interface IDynamicResult {

    /**
     * Each slot carries its own tag, and the tag is not always the constant's name in lower case:
     * EXIT maps to "video", not "exit". Code that needs the wire string must call getValue()
     * instead of deriving it from name().
     */
    enum OperationImageType {
        NONE("none"),
        START("start"),
        EXIT("video"),
        SCREENSAVER("screensaver"),
        TOPBAR("topbar");

        /**
         * Assigned only in the constructor and exposed only through getValue, so each constant's
         * tag stays fixed once the enum is initialised, even though the field is not declared
         * final.
         */
        private String value;

        /**
         * Enum constructors are implicitly private, so the explicit modifier changes nothing;
         * constants are built only by the declarations above.
         */
        private OperationImageType(String type) {
            this.value = type;
        }

        /**
         * Returns the tag given at declaration; for example, TOPBAR.getValue() returns "topbar"
         * and EXIT.getValue() returns "video".
         */
        public String getValue() {
            return this.value;
        }
    }

    /**
     * Kept as Unicode escapes so the literal compiles the same under any source-file encoding; the
     * trailing comment holds the same escapes rather than readable text.
     */
    static final String DEFAULT_LOGIN_INFO_DESC = "\u767b\u5f55\u540e\u514d\u8d39\u770b1080P\u9ad8\u6e05\u5185\u5bb9"; // \u767b\u5f55\u540e\u514d\u8d39\u770b1080P\u9ad8\u6e05\u5185\u5bb9
    static final String DEFAULT_POINT_INFO_DESC = "\u8d5a\u79ef\u5206\u8d62\u5956\u52b1";      // \u8d5a\u79ef\u5206\u8d62\u5956\u52b1
    public static final String KEY_ASHMEN_FOR_IMAGE = "ashmemForImage";

    static final String KEY_VIP_CORNER_ZC = "hdvipmark_zc";
    static final String KEY_VIP_CORNER = "hdvipmark";
    static final String KEY_WHOLE_CORNER_URL = "fullversionMark";

    public static final String KEY_CHONGQING_CASH = "chongqing_cash";
    /**
     * Declarations with no modifiers, like this one, are still public static final because they
     * sit in an interface, so mixing styles in this file has no effect on visibility or
     * mutability.
     */
    String KEY_IS_SHOW_TOPPAY = "isShowToppay";
    String KEY_DISABLE_IS_STAR_TOPPAY = "isStarToppay";
    String KEY_ABLE_TV_SSR = "ableTvSsr";
    String KEY_PAYLOCK_LOCK = "lock";
    String KEY_PAYLOCK_UNLOCK = "unlock";
    String KEY_PAYLOCK_TOPPAY = "toppay";
    String KEY_PAYLOCK_MAIN = "paylock";
    String KEY_PAYLOCK_DIAMOND_CONTENT_TOPPAY = "diamondcontentToppay";
    static final String KEY_DIRECT_WRITE_LOG = "directWriteLog";
    static final String KEY_ONLY_MEMORY_LOG = "isOnlyMemoryLog";
    public static final String KEY_CORMRKURL = "cormrkUrl";
    static final String KEY_HDMARK_URL = "hdmark";
    static final String KEY_POKEMON_TAG_URL = "pokemon";
    static final String KEY_AIWATCH_TAG_URL = "AIWatchTag";
    static final String KEY_AIRECOGNIZE_TAG = "AIRecognizeTag";
    static final String KEY_AIRADAR_FIX_GUIDE_IMG = "AIRadarFixedGuideImgConfig";
    static final String KEY_INTER_RECOM = "interrecommend";
    static final String KEY_LIVE_RECOMMAND = "liveRecommendVodNews";
    static final String KEY_LIVE_RECOMMAND_VOD_TIME = "liveRecommendVodTime";
    static final String KEY_LIVE_SAVER = "LiveSaver";
    /**
     * A compact JSON object with escaped quotes, which must stay valid JSON when edited. Its flags
     * are the integers 1 and 0 rather than JSON booleans, so a reader expecting true or false
     * would not accept them. macSampling is one comma-separated string holding all ten digits from
     * 0 to 9, not a JSON array.
     */
    public static final String DEFAULT_LOGRECORD_CONFIG = "{\"enableLogrecord\":1,\"logSize\":4096,\"isUploadBufferOnly\":0,\"traceSize\":100,\"sendToTrackerMaxTimes\":10,\"intervalTime\":60,\"macSampling\":\"0,1,2,3,4,5,6,7,8,9\"}";
    static final String KEY_H265_DATE = "H265_Date";
    static final String KEY_DIAMOD_ICON = "diomand";
    static final String KEY_EXITPATH_SWITCH = "exitpath_switch_key";
    static final String KEY_EXITPATH_FRE = "exitpath_fre";
    static final String KEY_BG_START_COLOR = "startcolor";
    static final String KEY_BG_END_COLOR = "endcolor";
    static final String KEY_BITSTREAM_CONFIG_URL = "bitStream";

    static final String KEY_PLAYLAB_INSPECT_TVID = "inspect_tvid";
    static final String KEY_NO_TAB = "no_tab";
    static final String KEY_RANK_CHNID_LIST = "rank_chnid_list";
    static final String KEY_FONT_DOWNLOAD_URL = "fontDownloadUrl";
    static final String KEY_PLAYER_HIGHLIGHT = "videoprev";
    /**
     * Unlike the other keys it ends in an underscore, so it reads as a prefix for a longer key
     * rather than a complete key on its own.
     */
    static final String KEY_PLAYER_HIGHLIGHT_ABTEST = "prev_";
    static final String ABTEST_AICUT = "aicut";
    static final String KEY_MIGU_PROXY = "migu_proxy";
    /**
     * A JSON object whose "proxy" array holds entries, each pairing a "customers" array of strings
     * with an "ip" string in host:port form. Keep that nesting if the default is edited.
     */
    public static final String MIGU_PROXY_DEFAULT = "{\"proxy\":[{\"customers\":[\"fujianyidong\"],\"ip\":\"203.0.113.20:80\"}]}";
    static final String KEY_NO_ACTIVITY_EVENT = "no_event";
    static final String KEY_SKIN_THEME_URL = "skin_theme_url";
    static final String KEY_PLAYER_CONFIG_TV_SERVER_PATH = "playerConfigTvServerPath";
    static final String KEY_THIRD_PARTY_PAGE = "3partypage";
    static final String KEY_THIRD_PARTY_CONTENT = "3partycont";

    public static final String KEY_OPENAPI_RECOMMEND_RESOURCE_ID = "openAPIRecommendResourceId";

    public static final String KEY_OPENAPI_305_RECOMMEND_RESOURCE_ID = "openAPI305RecommendResourceId";
    static final String KEY_LOGOUT_LOGIN = "logout_login";
    static final String KEY_LOGOUT_LOGIN_COOKIE_EXP = "logout_login_cookie_exp";
    static final String KEY_LOGOUT_LOGIN_COOKIE_OTHERS = "logout_login_cookie_others";
    static final boolean LOGOUT_LOGIN_DEF_VALUE = false;
    /**
     * The six avatar names form a colour-by-size grid. The small set inserts "small_" before the
     * colour, so "pugc_hao_avatar_" + "small_" + "blue" gives PUGC_HAO_AVATAR_SMALL_BLUE, and
     * dropping "small_" gives PUGC_HAO_AVATAR_BLUE.
     */
    static public final String PUGC_HAO_AVATAR_GREEN = "pugc_hao_avatar_green"; // 绿色头像
    static public final String PUGC_HAO_AVATAR_BLUE = "pugc_hao_avatar_blue"; // 蓝色头像
    static public final String PUGC_HAO_AVATAR_ORANGE = "pugc_hao_avatar_orange"; // 橙色头像
    static public final String PUGC_HAO_AVATAR_SMALL_GREEN = "pugc_hao_avatar_small_green"; // 小图绿色头像
    static public final String PUGC_HAO_AVATAR_SMALL_BLUE = "pugc_hao_avatar_small_blue"; // 小图蓝色头像
    static public final String PUGC_HAO_AVATAR_SMALL_ORANGE = "pugc_hao_avatar_small_orange"; // 小图橙色头像

    static public final String KEY_SPECIAL_UPGRADE_CONFIG = "specialUpgradeConfig";

    /**
     * feature config value
     */
    //feature tip 时间
    static String FEATURE_TIP_STARTTIME = "feature_tip_showtime";
    //feature tip 时间间隔
    static String FEATURE_TIP_DURATION = "feature_tip_duration";

    /**
     * free video preview strategy
     */
    static String FREE_VIDEO_PREVIEW_STRATEGY = "freeswitchvip";
    /**
     * The title key has a matching fallback constant, DEFAULT_KEY_HOME_MODE_GUIDE_TITLE, declared
     * with the other defaults further down.
     */
    public static final String KEY_HOME_MODE_GUIDE_PIC = "home_modeleadpic";
    public static final String KEY_HOME_MODE_GUIDE_TITLE = "home_modeleadtitle";
    public static final String KEY_HOME_MODE_GUIDE_FREQUENCY = "home_modelead";
    public static final String KEY_HOME_MODE_SWITCH_GUIDE = "homemodeswi";

    static String FREE_VIDEO_PREVIEW_STRATEGY_JSON = "freeswitchvip_json";
    /**
     * A pretty-printed JSON object whose field names are exactly the values of
     * FREE_PREVIEW_STRATEGY_ENABLE, FREE_ALBUM_CHANNEL_BLACK_LIST, FREE_PREVIEW_TIME,
     * FREE_PREVIEW_TIME_MAX_PERCENTAGE and FREE_ALBUM_COUNT. Its values, false, "", 6, 50 and 2,
     * equal the five _DEFAULT constants below, so changing a default in one place without the
     * other leaves the two sources disagreeing.
     */
    static String FREE_VIDEO_PREVIEW_STRATEGY_DEFAULT = "{\n"
            + "    \"enable\": false,\n"
            + "    \"free_album_channel_black_list\": \"\",\n"
            + "    \"free_preview_time\": 6,\n"
            + "    \"free_preview_time_max_percentage\": 50,\n"
            + "    \"free_album_count\": 2\n"
            + "}";

    /**
     * free preview strategy
     */
    static String FREE_PREVIEW_STRATEGY_ENABLE = "enable";  // 是否开启试看策略
    /**
     * Each _DEFAULT constant has the type of the getter that returns its field: boolean for
     * getFreePreviewStrategyEnable, String for getFreeAlbumChannelBlackList, and int for
     * getFreePreviewTime, getFreePreviewTimeMaxPercentage and getFreeAlbumCount.
     */
    static boolean FREE_PREVIEW_STRATEGY_ENABLE_DEFAULT = false;  // 试看策略默认关闭
    static String FREE_ALBUM_CHANNEL_BLACK_LIST = "free_album_channel_black_list"; // 针对频道黑名单
    static String FREE_ALBUM_CHANNEL_BLACK_LIST_DEFAULT = ""; // 默认空
    static String FREE_PREVIEW_TIME = "free_preview_time"; // 针对试看时长单独赋值
    static int FREE_PREVIEW_TIME_DEFAULT = 6; // 默认值
    static String FREE_PREVIEW_TIME_MAX_PERCENTAGE = "free_preview_time_max_percentage"; // 试看时长最大百分比
    static int FREE_PREVIEW_TIME_MAX_PERCENTAGE_DEFAULT = 50; // 默认值
    static String FREE_ALBUM_COUNT = "free_album_count"; // 观看影片数量限制
    static int FREE_ALBUM_COUNT_DEFAULT = 2; // 默认值

    String KEY_FUNCTION_CLOUD_CONFIG = "functionCloudConfig";
    String KEY_NETWORK_CONFIG = "net_config";
    String KEY_CHILD_MODE_ENABLE = "enableChildMode";
    String KEY_HISTORY_QR = "history_QR";
    /**
     * Boolean fallback declared next to KEY_HISTORY_QR; the matching accessor is getHistoryQr,
     * which also returns boolean.
     */
    boolean HISTORY_QR_DEF_VALUE = false;
    String KEY_SHARP_LCH_SHOW_APP_TAB = "sharp_lch_show_app_tab";
    String KEY_ANDROID_TV_RECOMMEND_COUNT = "AndroidTVRecommendCount";
    String KEY_ANDROID_TV_CUSTOM_CHANNEL = "AndroidTVCustomChannel";

    /**
     * Each of these five switches has an isEnableX getter and an enableX(boolean) setter further
     * down, such as isEnableFpsMonitor and enableFpsMonitor, rather than the get/set pairs used by
     * most other entries.
     */
    String KEY_ENABLE_FPS_MONITOR = "enableFpsMonitor";
    String KEY_ENABLE_MEMORY_MONITOR = "enableMemoryMonitor";
    String KEY_ENABLE_ANR_MONITOR = "enableANRMonitor";
    String KEY_ENABLE_FRAME_FROZEN_MONITOR = "enableFrameFrozenMonitor";
    String KEY_ENABLE_DEBUG_LEVEL_LOG = "enableDebugLevelLog";
    String KEY_AL_CONFIG = "ai_launcher_config";
    public static final String KEY_FREE_TO_PAY = "FreeToPayConfig"; // 免费升级VIP

    /**
     * 播放历史定时写数据库
     */
    String KEY_HISTORY_TIMING_WRITE = "history_timing_writeDataBase";
    /**
     * 播放历史定时上传服务器
     */
    String KEY_HISTORY_TIMING_UPLOAD = "history_timing_uploadServer";

    /**
     * Separate from KEY_ENABLE_DISPLAY_XINAI_CONTENT declared near the end: the two strings differ
     * in wording and case style, so they address two different entries.
     */
    String KEY_DISPLAY_XINAI_CONTENT = "display_xinai_content";

    public static final String KEY_MODEGUIDE_POP_NAME = "pop_guide_mode_name";
    public static final String KEY_MODEGUIDE_POP_URL = "pop_guide_mode_url";

    public static final String KEY_POINT_INTRO_DESC = "pointIntroDesc";

    public static final String KEY_LOGIN_INTRO_DESC = "loginIntroDesc";

    String KEY_SHOW_VIP_ICON = "VIP_icon_switch";

    String KEY_LOGRECORD_CONFIG = "logrecordConfig";

    String KEY_SURFACE_RELEASE_PATCH = "surface_release_patch";

    String KEY_SHOW_FAV_LOGIN_PAGE = "watchlater_login"; // 观看记录是否展示未登录页

    String KEY_SHOW_ORDER_BUTTON = "detail_order_btn";
    String KEY_SHOW_PRESALE_BUTTON = "detail_presale_info";

    String KEY_ALBUM_DETAIL_NUMBER = "albumDetailNumber"; // 详情页展示子集数量

    /**
     * The key strings use an "uploader" prefix while the constants and getters, such as
     * getPUGCGuideThresholdNum, use PUGC. Search by constant name, not by string value, when
     * tracing these entries.
     */
    String KEY_PUGC_GUIDE_THRESHOLD_NUM  = "uploader_fl"; // PUGC 引导阈值
    String KEY_PUGC_DETAIL_GUIDE_VIDEO_NUM  = "uploader_detail"; // PUGC 详情引导展示阈值
    String KEY_PUGC_DETAIL_GUIDE_SHOW_NUM  = "uploader_detail_fq"; // PUGC 详情引导展示频率
    String KEY_PUGC_AVATAR_RES = "uploader_auth_logo"; // PUGC 设置的头像类型
    String KEY_PUGC_AUTO_SCREEN_COUNTDOWN = "st_fullscr"; // 播放器页自动全屏倒计时

    String KEY_AI_ROC_CHANNEL = "AIrocChannel";
    String KEY_AI_TV_LIVE = "AItvlive";
    String KEY_PLAYER_AI_RECOM_NUM = "player_recom";

    String KEY_PLAYER_RETAINING_URL = "retaining_url";
    String KEY_PLAYER_RETAINING_EXIT = "player_exit";

    String KEY_COOPER_PLAYER_CONFIG = "CooperPlayerWorks";
    String KEY_DANMAKU_BULLET_CHANNEL = "bullet_channel";
    String KEY_DANMAKU_BULLET_ROW = "bullet_row";
    String KEY_NEW_REFRESH_SWITCH_URL = "new_refresh_switch";
    String KEY_OPERATION_START = "Operationstart";
    String KEY_SCN_PLUGIN_CONFIG = "ScnPluginConfig";
    String KEY_SPECIAL_KEYCODE_CHANGE = "special_keycode";


    /**
     * The elder-mode key strings mix the spellings "AgeMode", "AgedMode…" and "AgeLeadFrequence",
     * so copy them exactly from here rather than retyping them.
     */
    String KEY_ELDER_MODE_ENABLE = "AgeMode";
    String KEY_ELDER_MODE_LEAD_ENABLE = "AgedModeLead";
    String KEY_ELDER_MODE_PAGE_ID = "AgedModePage";
    String KEY_ELDER_MODE_LEAD_CHANNEL = "AgedLeadChannel";
    String KEY_ELDER_MODE_LEAD_FREQUENCY = "AgeLeadFrequence";
    String KEY_ELDER_MODE_VIP_PUSH = "oldmode_vippush";
    String KEY_MEMORY_BOOTUP_ENABLE = "AutoStartMemory";
    String KEY_SCREAMING_NIGHT_CONFIG = "excitednight_hdpanel_status";
    String KEY_OLD_RECTITLE = "old_rectitle";
    String KEY_MAX_4K_TIPS_TEXT = "max_4k_tipsText";
    /**
     * The constant name and the getter isDisableShowDiamondInfo speak of disabling, while the key
     * string speaks of showing. Which polarity a stored value carries is settled inside the
     * implementation, so check it there before changing either side.
     */
    String KEY_DISABLE_SHOW_DIAMOND_INFO = "showDiamondInfo";
    //订阅按钮显示
    String KEY_SHOW_SUB_BUTTON = "sub_wx";
    String KEY_MULTI_PROCESS_RETRY_INTERVAL = "multi_process_retry_interval"; //多进程重试间隔
    String KEY_NEW_MSG_ORDER_INTERVAL = "new_msg_order_interval"; //未读消息响应间隔

    String RES_KEY_EPG_MULTI_CARD_NEXT_EX = "epg_multi_card_next_exception";

    String KEY_WATCH_VIDEO_TASK = "vip_viewVideo_task";

    String APK_OPENAPK_MIX_FORCE_MODE = "apkOpenApkMixForceMode";

    /**
     * KEY_OPENAPK_ALERT_ENABLE has the same value, "enable", as FREE_PREVIEW_STRATEGY_ENABLE. The
     * two constants are interchangeable as strings, so they cannot be told apart if both are
     * looked up in the same map.
     */
    public static final String KEY_OPENAPK_ALERT_JSON = "alert_control";//弹提示开关
    public static final String KEY_OPENAPK_ALERT_ENABLE = "enable";//是否弹提示
    public static final String KEY_OPENAPK_ALERT_STRATEGY = "strategy";//策略
    public static final String KEY_OPENAPK_ALERT_TIP = "tip";//提示内容
    public static final String KEY_OPENAPK_ALERT_RESPONSE = "response";//响应时间

    String KEY_AI_QIGUAN_DEFAULT_SHOW_TIME = "ai_qiguan_default_show_time"; // AI气泡默认展示时长
    String KEY_PLUGIN_PREINSTALLATION_DELAY_TIME = "plugin_preinstallation_delay_time"; //插件预安装延迟时间
    String KEY_TVSERVER_FEEDBACK = "tvserver_feedback_post"; // 是否走新反馈接口

    /**
     * int fallback for KEY_ALBUM_DETAIL_NUMBER, matching the int type of getAlbumDetailNumber and
     * setAlbumDetailNumber.
     */
    public static final int DEFAULT_ALBUM_DETAIL_NUMBER = 1;
    /**
     * The page id is numeric text but is kept as a String to match the String signatures of
     * getElderModePageId and setElderModePageId.
     */
    public static final String DEFAULT_ELDER_MODE_PAGE_ID = "394";

    /**
     * Stored as Unicode escapes, like the two description defaults at the top of the interface.
     */
    public static final String DEFAULT_KEY_HOME_MODE_GUIDE_TITLE = "\u5411\u4e0a\u5207\u6362\u6a21\u5f0f";

    String KEY_PLAYER_DIAMOND_DIALOG = "diamond_guide_content";
    String KEY_PLAYER_DIAMOND_LOTTIE = "diamond_lottie";
    String KEY_PLAYER_GOLD_DIALOG = "gold_guide_content";


    public static final String RES_KEY_LOGO_IMAGE = "logo_img_url";     //TV壁纸管理列表
    public static final String RES_KEY_LOGO_VIP_IMAGE = "logo_vip_img_url";     //VIP TV壁纸管理列表
    /**
     * Note the spelling "botton" inside this key string; lookups must use it exactly as written.
     */
    public static final String RES_KEY_LOGO_BUTTON = "logo_botton_img_url";      //TV壁纸底部按钮
    public static final String RES_KEY_LOGO_VIP_BUTTON = "logo_page_bottom_viptab_img_url";      //TV壁纸VIP专区底部按钮
    public static final String RES_KEY_DETAIL_LOGO_KEY = "logo_img_detail_url";     //TV壁纸详情页
    public static final String RES_KEY_DETAIL_VIP_LOGO_KEY = "logo_vip_img_detail_url";      //VIP TV壁纸详情页
    public static final String RES_KEY_DETAIL_INTERACT_KEY = "detail_interact_bg_url";     //TV壁纸点击交互页
    public static final String RES_KEY_DETAIL_QCODE_POP_KEY = "detail_pop_qrcode_bg_url";       //TV壁纸二维码弹窗
    public static final String RES_KEY_LOGO_GITV = "logo_img_home_url";
    public static final String RES_KEY_LOGO_GITV_VIP = "logo_vip_home_img_url";


    public static final String RES_KEY_TIMESHARING_COVER = "time_sharing_cover";
    public static final String RES_KEY_CAROUSEL_COVER = "carouselDefaultPicSmall";
    public static final String RES_KEY_SETTING_MSG_ERROR_IMG = "setting_msg_error_img";
    public static final String RES_KEY_WECHAT = "screenWeChatInteractive";
    public static final String RES_KEY_ACCOUNT_MODIFY_PWD = "account_modify_pwd";
    public static final String RES_KEY_BUG_VIP_TIP = "bug_vip_tip_pic";
    public static final String RES_KEY_NEW_BUG_VIP_TIP = "new_bug_vip_tip_pic";
    public static final String RES_KEY_RECORD_NOFOCUS_STAR = "record_no_focus_star";
    public static final String RES_KEY_RECORD_FAVORITE_GUIDE = "record_favorite_guide";
    public static final String RES_KEY_LOADING_AD = "loadingview_ad_url";
    public static final String RES_KEY_LOADING_AD_VIP = "loadingview_ad_vip_url";
    public static final String RES_KEY_PPS = "ppswatermark";
    public static final String RES_KEY_GALA = "galawatermark";
    public static final String RES_KEY_JSTV = "jstvwatermark";
    public static final String RES_KEY_GITV_IMAGE = "headUrl";
    public static final String RES_KEY_BULLET_TITLE = "bullet_title";
    public static final String RES_KEY_CHILD_MODE_PAGE_BG = "child_mode_page_bg";
    public static final String RES_KEY_CHILD_QUIT = "child_quit_dialog";
    public static final String RES_KEY_CHILD_QUIT_DIALOG_BG = "child_quit_dialog_bg";
    public static final String RES_KEY_GIFT_TOPBAR_BG = "gift_top_bar_bg";
    public static final String RES_KEY_MAX_4K_CHANGE_ICON = "max_4k_change_icon";
    public static final String RES_KEY_NEWUSER_BOOOTUP_DIALOG = "newuser_bootup_dialog";
    public static final String RES_KEY_PLAYER_AIWATCH_BG = "player_aiwatch_loading";
    public static final String RES_KEY_PLAYER_BG = "playerBackColourUrl";
    public static final String RES_KEY_PLAYER_RECOM_BG = "player_recom_bg";
    public static final String RES_KEY_SHORT_VIDEO_BG_FOCUSED = "time_short_video_bg_focused";
    public static final String RES_KEY_SHORT_VIDEO_DEFAULT_PIC = "short_video_default_pic";
    public static final String RES_KEY_SHORT_VIDEO_LOADING_PIC = "short_video_loading_pic";
    public static final String RES_KEY_SUPER_MOVIE_LOWPIC = "super_img";
    //水印
    public static final String RES_KEY_WATERMARK_KEY1 = "watermark_key1";
    public static final String RES_KEY_WATERMARK_KEY2 = "watermark_key2";
    public static final String RES_KEY_WATERMARK_VIP_KEY1 = "watermark_vip_key1";
    public static final String RES_KEY_WATERMARK_VIP_KEY2 = "watermark_vip_key2";
    //水印图片轮播时间5/6
    public static final String WATERMARK_ROTATION_TIME_KEY1 = "watermark_rotation_time_key1";
    /**
     * Unlike the image keys above it, this key and the VIP key before it name rotation times,
     * which the interface reads and writes as int through getWaterMarkKey5Time and
     * getWaterMarkVipKey6Time.
     */
    public static final String WATERMARK_VIP_ROTATION_TIME_KEY2 = "watermark_vip_rotation_time_key2";

    String KEY_ENABLE_DISPLAY_XINAI_CONTENT = "enableDisplayXinaiContent";

    /**
     * The interface declares no synchronisation or ordering between getters and setters, so
     * thread-safety and the visibility of values written by setters are left to each
     * implementation.
     */
    public boolean showOrderButton();
    public boolean showPresaleButton();
    public void setShowOrderButton(boolean isShow);
    public void setShowPresaleButton(boolean isShow);

    public int getClientType();
    public String getDetailElderBtnPopText();
    /**
     * Despite the flag-like name, the value is a String in both directions, so callers compare
     * text rather than test a boolean.
     */
    public String showSubscribeButton();
    public void setShowSubscribeButton(String show);
    public boolean getIsOpenHcdn();
    public String getIseUrlString();
    public String getNoTab();
    public String getABTest();
    public boolean getIsSupportCarousel();
    public String getCarouselLoadingInfo();
    public String getRankChnidList();
    public String getInterRecomFilmTimeURL();
    /**
     * The only getter here typed as Object, unlike the other URL getters, which return String;
     * callers must check or cast the result before using it.
     */
    public Object getCormrkUrl();
    public String getHDMark();
    public String getPokemonTagURL();
    public void setPokemonTagURL(String url);
    public String getAIWatchTagURL();
    public String getAIRecognizeTagUrl();
    public boolean getLiveRecommend();
    public String getLiveRecommendVodTime();
    public void setLiveRecommendVodTime(String time);
    public String getLiveSaver();
    public String getH265Date();
    public boolean getIsCheckInFun();
    public String getExitPathSwitch();
    public String getExitPathFre();
    public String getBitstreamConfigURL();
    public void setBitstreamConfigURL(String url);
    public String getBgStartColor();
    public void setBgStartColor(String color);
    public String getBgEndColor();
    public void setBgEndColor(String color);
    public String getWholeCornerUrl();
    public String getVipConner();
    public boolean getIsHomeRequestForLaunchAndEvent();
    public boolean getIsHomeRequestOnlyForLaunch();
    public boolean getIsPushVideoByTvPlatform();
    public boolean getIsOpenRootCheck();
    public String getFontDownloadUrl();
    public void setFontDownloadUrl(String url);
    public int getFeatureTipStartTime();
    public int getFeatureDuration();
    public String getVipResourceId();
    public String getMoreCardResourceId();
    public String getOpenAPIRecommendResourceId();
    public String getOpenAPI305RecommendResourceId();
    public String getHomeHeaderVipUrl();
    public String getJstvList();
    public String getPPSList();
    public String getPlayerPurchaseTipInfo();
    public String getPlayerPurchaseTipButtonInfo();
    public String getPlayerRetainingURL();
    public String getPlayerRetainingExit();
    public String getPurchaseGuideTipUrlString();
    public int getOperationstart();
    public void setOperationstart(int start);
    public boolean getWxLoginQrXcx();
    public String getPurchaseGuideTipText();
    public String getLivePurchaseGuideTipText();
    public String getPurchaseButtonTxt();
    public String getPlayerTipCollections();
    public String getLoginPageLeftPicUrl();
    public String getAiSeekDescLeftRight();
    public String getAiSeekDescUp();
    public String getAlConfig();
    public String getOnlyIsee();
    public String getLoginCode();
    public String getDocument();
    public String getPointText();
    public String getPointMessagePicUrl();
    public boolean newUserGift();
    public String getLoginHelpDefault();
    public boolean getTabMineAccountManage();
    public boolean getTabMineMyAccount();
    public boolean getTabMineLogout();
    public String getPopGuideMode();
    public void setPopGuideMode(String mode);
    public String getPopGuideModeUrl();
    public void setPopGuideModeUrl(String url);
    public boolean getLoginGiftTop();
    public int getRankDisplay();
    public int getRankLoad();
    public String getLiveLoadingInfo();
    public String getVodLoadingInfo();
    public String getVipMonthOperateImageUrls();
    public boolean getSurfaceReleasePatch();
    public String getLoginIntroDesc();
    public String getDiamondDialogURL();
    public void setDiamondDialogURL(String url);
    public String getDiamondLottieURL();
    public void setDiamondLottieURL(String url);
    public String getGoldDialogURL();
    public void setGoldDialogURL(String url);
    public boolean getEnableDvbTinyPurchase();
    public String getCooperPlayerConfig();
    public void setCooperPlayerConfig(String config);
    public String getAndroidTVRecommendCount();
    public String getAndroidTVCustomChannel();
    public String getScreamingNightConfigUrl();
    public boolean getHasRecommend();
    /**
     * Only one setter, setOpenApkAlertJson, exists for these four alert getters, so all four are
     * fed from a single JSON string rather than set one by one.
     */
    public boolean getOpenApkAlertEnable();
    public int getOpenApkAlertStrategy();
    public int getOpenApkAlertResponse();
    public String getOpenApkAlertTip();

    public boolean getMemberInfoCard();
    public boolean getHistoryQr();

    public void setScnPluginConfig(String scnConfig);
    public boolean getSharpLCHShowAppTab();
    public String getPlayerAIRecomNum();
    public String getAIRadarFixGuideImg();
    public int getAIQiguanDefaultShowTime();
    public long getPluginPreInstallationDelayTime();
    public boolean getEnablePrivacyPolicy();

    public boolean getElderModeVipPush();
    public void setElderModeVipPush(boolean push);

    public String getQualiControlListUrl();
    public void setQualiControlListUrl(String url);

    //免费升级VIP相关参数
    public boolean getFreePreviewStrategyEnable();
    public String getFreeAlbumChannelBlackList();
    public int getFreePreviewTime();
    public int getFreePreviewTimeMaxPercentage();
    public int getFreeAlbumCount();
    public String getFreeVideoPreviewStrategy();
    /**
     * The whole strategy moves as one String here, while the five getters just above return its
     * individual fields already typed.
     */
    public void setFreeVideoPreviewStrategy(String strategy);


    public String getInteractZCVipConner();
    /**
     * The one method that returns a model type from the tvapi package rather than a primitive or a
     * String.
     */
    public VipGuideInfo getVipGuideInfo();
    public String getKeyboardLoginBackgroundUrl();

    public void setExitPathFre(String time);
    public void setExitPathSwitch(String time);
    public void setH265Date(String time);

    public String getPaymentLockURL();
    public String getPaymentUnlockURL();
    public String getPaymentTopPayURL();
    public void setPaymentLockURL(String url);
    public void setPaymentUnlockURL(String url);
    public void setPaymentTopPayURL(String url);

    public String getDiamondRightConfigUrl();

    public boolean isShowToppay();
    public void setShowToppay(boolean isShowToppay);

    public boolean isStarToppay();
    public void setStarToppay(boolean isStarToppay);

    public void setLiveRecommend(boolean isOpenLiveRecommend);
    /**
     * Spelled "Relase" here but "Release" in getSurfaceReleasePatch, so search for both spellings
     * when tracing this flag.
     */
    public void setSurfaceRelasePatch(boolean enable);

    public boolean enablePoint();

    public boolean disableAutoLaunch();
    /**
     * Two setters, setLogoStatusEnable and setLogoStatusEnableMenu, share the single getter
     * isLogoStatusEnable; how the two inputs combine is decided by the implementation.
     */
    public void setLogoStatusEnable(boolean enable);
    public boolean isLogoStatusEnable();
    public void setLogoStatusEnableMenu(boolean enable);
    public boolean isEnableElderMode();

    public boolean isEnableElderModeGuide();
    public void setEnableElderModeGuide(boolean enable);

    public String getElderModePageId();
    public void setElderModePageId(String id);

    public boolean isEnableChildMode();
    public  void setEnableChildMode(boolean enable);

    public String getAiTvLive();
    public void setAiTvLive(String reason);

    void setAIrocChannel(String list);

    String getAIrocChannel();


    String getInspectCapTvid();

    void setInspectCapTvid(String num);

    public String getChildAppUrl();

    public String getChinaPokerAppUrl();
    public boolean enableVoiceBar();
    /**
     * The setters number the six watermark entries 1 to 6 in sequence: two plain URLs, two VIP
     * URLs, then two rotation times. The key constants restart at key1 for the VIP set, so by
     * position setWaterMarkVipKey3Url lines up with RES_KEY_WATERMARK_VIP_KEY1.
     */
    void setWaterMarkKey1Url(String key1Url);

    void setWaterMarkKey2Url(String key2Url);

    void setWaterMarkVipKey3Url(String key3Url);

    void setWaterMarkVipKey4Url(String key4Url);

    void setWaterMarkKey5Time(int time);

    int getWaterMarkKey5Time();

    void setWaterMarkVipKey6Time(int time);

    int getWaterMarkVipKey6Time();

    public boolean getIsOpenAdVipGuide();

    public boolean isEnableMemoryBootUp();

    public void setEnableMemoryBootUp(boolean bootUp);

    public String get1080pGuideBgImgUrls();

    public String get4kGuideBgImgUrls();

    public String getHdrGuideBgImgUrls();

    public boolean isEnableANRMonitor();

    public void enableANRMonitor(boolean enable);

    public boolean isEnableFrameFrozenMonitor();

    public void enableFrameFrozenMonitor(boolean enable);

    public boolean isEnableFpsMonitor();

    public void enableFpsMonitor(boolean enable);

    public boolean isEnableMemoryMonitor() ;

    public void enableMemoryMonitor(boolean enable) ;

    /**
     * Here the enable-prefixed method is the getter and the setter uses the set prefix, which is
     * the reverse of the monitor switches above, where enableX is the setter.
     */
    public boolean enableTVServerFeedback() ;
    void setTVServerFeedback(boolean enable);

    public boolean isEnableDebugLevelLog();

    public void enableDebugLevelLog(boolean enable);

    public void setAlConfig(String config);

    public String getVipPushPreviewTip();

    public String getVipPushPreviewEndTip();

    public boolean disableHomeEnterDisplay();

    public void setLogrecordConfig(String config);

    public String getLogrecordConfig();

    String getMiguProxy();

    void setMiguProxy(String config);

    public boolean getNoActivityEvent();

    public void setNoActivityEvent(boolean enable);
    public boolean enableWebCache();

    public void setEnableWebCache(boolean enable);

    public boolean enableOriginalAdSeek();

    public void setEnableOriginalAdSeek(boolean enable);

    public boolean enableWebParallelSession();

    public void setEnableWebParallelSession(boolean enable);

    public void setIsSupportAndroidTV(String support);
    public boolean enableUpdateApkOnOldTV();

    public void setSkinThemeUrl(String url);

    public String getSkinThemeUrl();

    public boolean isSupportIpRecommend();

    public boolean showVipIcon();

    public void setShowVipIcon(boolean isShow);

    public boolean showMarketInfo();

    public void setShowMarketInfo(boolean isShow);

    public int getNewUserActivityBootUpSwitch();

    public void setShowFavLoginPage(boolean isShow);

    public boolean showFavLoginPage();

    public boolean getIsDisableP2PUpload();

    public void setAlbumDetailNumber(int num);

    public int getAlbumDetailNumber();

    public void setDanmakuBulletRow(int row);
    public int getDanmakuBulletRow();

    public void setDanmakuBulletChannel(boolean num);

    public boolean getDanmakuBulletChannel();

    public void setLoginGiftTop(boolean logingGiftTop);

    public String getSuperMovieAnimResource();

    public int getPUGCGuideThresholdNum();

    public int getPUGCDetailGuideVideoNum();

    public int getPUGCDetailGuideShowNum();

    public int getPUGCAutoScreenCountdown();

    public String getAdInfo();

    public String getSeekBarConfigURL();

    public void setDirectWriteLog(boolean isDirectWriteLog);

    public boolean isDirectWriteLog();

    public void setOnlyMemoryLog(boolean isOnlyDisplayMemoryLog);

    public boolean isOnlyMemoryLog();

    public boolean getPayBeforePreview();

    public boolean getPayAfterPreview();

    public void setSharpLCHShowAppTab(boolean isShow);

    public void setSpecialKeyCodeChange(String codeChange);

    public String getSpecialKeyCodeChange();

    public void setRankChnidList(String list);

    public String getCanntJumpAdvertising();

    public String getVipTurnDownTips();

    public void setVipTurnDownTips(String tips);

    public boolean isDisableShowDiamondInfo();

    public void setEnableElderMode(boolean mode);

    public String getDiamondURL();

    public void setDiamondURL(String url);

    public String getDiamondTopPayURL();

    public void setDiamondTopPayURL(String url);

    public void setChongQingCash(String cash);

    public String getChongQingCash();

    public String getFreeToPayConfig();

    public void setFreeToPayConfig(String config);

    public boolean getLoginVersion();

    public void setLoginVersion(boolean isLoginVersion);

    public void setAndroidTVCustomChannel(String channel);

    public void setOpenAPI305RecommendResourceId(String openAPIRecommendResourceId);

    public void setOpenApkAlertJson(String json);
    public String getDailyName();

    public String getPointIntroDesc();

    public String getScnPluginConfig();

    public boolean getBitLoginIconEnable();

    /**
     * The setter and the key string spell it "ashmem", while the getter isAshmenForImage and the
     * constant KEY_ASHMEN_FOR_IMAGE spell it "ashmen"; search for both forms.
     */
    public void setAshmemForImage(boolean isAshmemForImage);

    public boolean isAshmenForImage();

    public void setLoginHelpMode(boolean isNewMode);

    public String getLoginJson();

    public void setThirdPartyPage(String url);

    public void setThirdPartyContent(String json);

    public String getThirdPartyPage();

    public String getThirdPartyContent();

    public void setLiveSaver(String para);
    public void setForceApkOpenApkMode(String mode);
    public String getForceApkOpenApkMode();

    public boolean enableSendPingbackToYinHe();

    public void setHighlightURL(String url);

    public String getHighlightURL();

    public void setSpecialUpgradeConfig(String config);

    public String getSpecialUpgradeConfig();

    public void setNewRefreshSwitchUrl(String url);
    public String getNewRefreshSwitchUrl();

    /**
     * The message-order interval comes back as a String, so a caller that needs a number must
     * parse it, whereas getMultiProcessRetryInterval already returns an int.
     */
    public String getMsgOrderIntervalString();

    public int getMultiProcessRetryInterval();

    public String getAgedLeadChannel();

    public String getHomeModeResource();

    public String getAgedLeadFrequency();

    public boolean getHomeModeSwitchGuide();
    public String getHomeModeGuidePicUrl();
    public String getHomeModeGuideTitle();
    public String getHomeModeGuideFrequency();

    public String getLoginButtonBelowText();

    /**
     * Returns all operation image ids as one String, whereas getSpecifiedOperateImageResId below
     * selects a single entry by OperationImageType tag, such as "screensaver".
     */
    public String getOperationImageResourceIds();

    public void setPluginPreInstallationDelayTime(long time);

    public String getChildPatchDownloadIntro();

    public void setFeatureDuration(int feature);

    public void setFeatureTipStartTime(int time);

    public String getPlayerConfigPath();

    public String getPlayerConfigTvServerPath();

    public String getPlayerConfig();

    String getImageReplaceInfo();

    public boolean enableHistoryTimingWriteDB();

    public boolean enableHistoryTimingUpload();

    void setNoTab(String notabStatus);

    boolean getPlayerContentReport();

    /**
     * 是否打开https转换
     */
    String httpsSwitch();

    /**
     * 详情页退出弹框资源ID
     */
    String getDetailExitDialogResId();

    /**
     * 挑选模型弹窗背景图
     */
    String getPickModeDialogBgUrl();

    boolean getDetailMemberPromotePic();

    String getDetailAlwaysBg();

    String getDetailChildBtnGuideTipDefault();

    String getDetailChildBtnGuideTipVip();

    String getDiamondVipSinglePayAuthSuccessToast();

    public String getHelpLoginUrl();
    public String getHelpLoginTitleUrl();

    String getOpenH5BackStrategy();
    String getOpenPageBackStrategy();

    String getDefaultBackgroundPicUrl();

    String getDownloadQuickEntryApkUrl();

    /**
     * 获取指定的运营端配置文本
     *
     * @param type 要获取的运营端配置文本的key
     * @return 对应key的运营端配置文本
     */
    public String getSpecifiedOperateImageResId(IDynamicResult.OperationImageType type);

    public boolean enableDisplayXinaiContent();

    public void setDisplayXinaiContent(boolean display);

    public boolean getAbleTvSsr();

    public String getFunctionCloudCfgPath();

    public void setFunctionCloudCfgPath(String path);

    /**
     * From here to the end, every method is a getter with no matching setter, so these values are
     * read-only through this interface and can only be changed inside the implementation.
     */
    public String getNetConfig();

    public String getGiantScreenAdBg();

    public String getGiftDownloadUrl();

    public String getHAJSONString();

    /**
     * Declared alongside LOGOUT_LOGIN_DEF_VALUE, which is false and of the same boolean type; the
     * two cookie getters that follow return String.
     */
    public boolean getLogoutLogin();

    public String getLogoutLoginCookieExp();

    public String getLogoutLoginCookieOthers();

    public String getMax4kTipsText();

    public String getModifyPwdQRCode();

    public String getPlayLoading();

    public String getStartLoading();

    public String getShortVideoTitleIcon();

    public String getWatchVideoTask();
}
