/*
 * Holds the string keys shared by the parameter-debug code. The upper-case values equal their own
 * field names and serve as parameter keys in CacheProvider or CustomValueStore. The two lower-case
 * values name the base and optim lists and their disk-cache entries. resolveParamResults reads
 * default values by reflection from a field named like the parameter, so a default found here is
 * the key string itself.
 */
package com.norlelor.video.lib.share.apkchannel.test;

public class ParamDebugConstance {
    /**
     * Apk Operator Type
     */
    public  static final String APK_OPERATOR_TYPE = "APK_OPERATOR_TYPE";


    /**
     * resolveParamResults widens its cached value to the matching option, as it does for
     * APK_OPERATOR_TYPE, APK_CHANNEL, APK_DOLBY_MODE and APK_FORCEOPEN_4K.
     */
    public static final String APK_BROADCAST_ACTIONS = "APK_BROADCAST_ACTIONS";
    /**
     * Apk channel
     */
    public static final String APK_CHANNEL = "APK_CHANNEL";


    public static final String APK_DOLBY_MODE = "APK_DOLBY_MODE";


    /**
     * Used both as a list name for initData and as the disk-cache key of saved base edits;
     * PD_OPTIM_ITEM_LIST plays the same two roles for optimization items.
     */
    public static final String PARAM_DEBUG_LIST = "param_debug_list";
    /**
     * Disk flag written by savePDModifiedList; its presence alone makes hasModifiedDebugParam
     * true.
     */
    public static final String DEBUG_PARAM_HAS_MODIFIED = "DEBUG_PARAM_HAS_MODIFIED";


    /**
     * 用以判断是否是否应该激活登出态和开机登出操作 是否为开机首次运行、 进入APP并清空登录缓存
     */
    public static final String APK_IS_ENABLE_CHECK_FRIST_BOOT_AND_LOGOUT = "APK_IS_ENABLE_CHECK_FRIST_BOOT_AND_LOGOUT";

    /**
     * 强制4k功能
     */
    public static final String APK_FORCEOPEN_4K = "APK_FORCEOPEN_4K";

    /**
     * 是否需要强制开启低配模式
     */
    public  static final String APK_FORCE_LOW_PERFORMANCE = "APK_FORCE_LOW_PERFORMANCE";

    /**
     * A saved edit under this key makes clearFunctionModeInfo remove the reducedConfigList model.
     */
    public static final String APK_REDUCED_MODE = "APK_REDUCED_MODE";
    /**
     * 用以控制VIP动画是否显示
     */
    public  static final String APK_ENABLE_VIP_ANIMATION = "APK_ENABLE_VIP_ANIMATION";

    /**
     * 强制开启低内存优化
     */
    public static final String APK_FORCE_LOW_MEMORY_OPTIM = "APK_FORCE_LOW_MEMORY_OPTIM";
    /**
     * 是否支持详情页悬浮窗播放
     */
    public  static final String APK_SUPPORT_ALBUM_DETAIL_WINDOW_PLAY = "APK_SUPPORT_ALBUM_DETAIL_WINDOW_PLAY";


    public static final String TOB_USE_CUSTOM_MENU_KEY = "TOB_USE_CUSTOM_MENU_KEY";
    public static final String TOB_CUSTOM_MENU_KEY_CODE = "TOB_CUSTOM_MENU_KEY_CODE";
    public static final String TOB_ENABLE_ASHMEM = "TOB_ENABLE_ASHMEM";


    public static final String PD_OPTIM_ITEM_LIST = "pd_optim_item_list";
}
