/*
 * Holds shared constants for setting items: string keys and action-type names, localized
 * open/close option labels, and integer item ids grouped in 256-wide blocks. Each group has a base
 * id (network 0, play 256, common 512, display 768, about 1024, upgrade 1280, signal 1536, help
 * center 1792), and built-in items sit just above their base, so masking an id with ID_GROUP_MASK
 * recovers its group. Custom items use a parallel range from 2048, where each group's custom start
 * equals 2048 plus that group's base, for example play 2048 + 256 = 2304.
 */
package com.norlelor.video.lib.share.setting;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SettingConstants implements ISettingConstant {
    public static final String ABOUTDEV = "aboutdev";
    public static final String ACTION_TYPE_ACTION = "action";
    public static final String ACTION_TYPE_ACTIVITY = "activity";
    public static final String ACTION_TYPE_COMMON_WEB = "common_web";
    public static final String ACTION_TYPE_CUSTOM_APP_ACTION = "custom_app_action";
    public static final String ACTION_TYPE_FRAGMENT = "fragment";
    public static final String ACTION_TYPE_NONE = "none";
    public static final String ACTION_TYPE_PACKAGE_NAME = "packageName";
    public static final String ACTON_TYPE_JSON = "json";
    public static final String ASPECTRATIO = "aspectratio";
    public static final String BACKGROUND = "background";
    /**
     * Resolved through ResourceUtil once, when the class is first initialized. Index 0 is the open
     * label and index 1 the close label, the same pairing used by JUMP_START_END_OPTIONS,
     * MESS_DIALOG_OPTIONS and ATUO_START_OPTIONS.
     */
    public static final String[] DETAIL_ALWAY_SHOW_WINDOW = new String[]{ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close)};
    public static final String DEFINITION = "definition";
    public static final String DEVNAME = "devname";
    public static final String HELP = "help";
    public static final int ID_ABOUT = 1028;
    public static final int ID_AUTO_START = 520;
    public static final int ID_BACKGROUND = 771;
    /**
     * Group bases are multiples of 256, so an item's low eight bits are its position inside the
     * group; ID_ABOUT 1028 and ID_CONCERN_WECHAT 1031 both lie in 1024..1279.
     */
    public static final int ID_BASE_ABOUT = 1024;
    public static final int ID_BASE_COMMON = 512;
    public static final int ID_BASE_DISPLAY = 768;
    public static final int ID_BASE_HELP_CENTER = 1792;
    public static final int ID_BASE_NETWORK = 0;
    public static final int ID_BASE_PLAY = 256;
    public static final int ID_BASE_SIGNAL = 1536;
    public static final int ID_BASE_UPGRADE = 1280;
    public static final int ID_BLUETOOTH = 518;
    public static final int ID_CONCERN_WECHAT = 1031;
    public static final int ID_CUSTOM_ABOUT_START = 3072;
    public static final int ID_CUSTOM_COMMON_START = 2560;
    public static final int ID_CUSTOM_DISPLAY_START = 2816;
    public static final int ID_CUSTOM_HELP_CENTER_START = 3840;
    public static final int ID_CUSTOM_NETWORK_START = 2048;
    public static final int ID_CUSTOM_PLAY_START = 2304;
    public static final int ID_CUSTOM_SIGNAL_START = 3584;
    /**
     * The custom range starts above every built-in group, because the highest built-in group (help
     * center, 1792) ends at 2047. It equals ID_CUSTOM_NETWORK_START because the network base is 0.
     */
    public static final int ID_CUSTOM_START = 2048;
    public static final int ID_CUSTOM_UPGRADE_START = 3328;
    public static final int ID_DETAIL_SHOW_WINDOW = 262;
    public static final int ID_DEVICE_NAME = 513;
    public static final int ID_DIFINITION = 257;
    public static final int ID_DIGITAL_AUDIO = 260;
    public static final int ID_FEEDBACK = 1025;
    public static final int ID_FEEDBACK_COMMENT = 1794;
    public static final int ID_FEEDBACK_FUALT = 1793;
    public static final int ID_FRAME_AREA = 770;
    public static final int ID_FRAME_RATIO = 259;
    /**
     * In two's complement -256 is 0xFFFFFF00, so id & ID_GROUP_MASK clears the low eight bits. For
     * example 520 & -256 = 512 (ID_BASE_COMMON), 1794 & -256 = 1792 (ID_BASE_HELP_CENTER), and
     * 2310 & -256 = 2304 (ID_CUSTOM_PLAY_START).
     */
    public static final int ID_GROUP_MASK = -256;
    public static final int ID_HELP_CENTER = 1026;
    public static final int ID_HOTSPOT = 5;
    public static final int ID_JDSMART = 1030;
    public static final int ID_MESSAGE = 517;
    public static final int ID_MESSAGE_DIALOG = 519;
    public static final int ID_MULTISCREEN = 1027;
    public static final int ID_NETWORK_RESOLVE = 2;
    public static final int ID_NETWORK_SETTING = 3;
    public static final int ID_NETWORK_SPEED = 1;
    public static final int ID_PPPOE = 4;
    public static final int ID_RESOLUTION = 769;
    public static final int ID_SCREENSAVER_TIMEOUT = 515;
    public static final int ID_SKIP_B_E = 258;
    public static final int ID_SLEEP_TIMEOUT = 516;
    public static final int ID_TITLE_SHOW = 772;
    /**
     * Masking -1 gives -256, which matches no group base, so an unknown id never lands in a real
     * group.
     */
    public static final int ID_UNKNOWN = -1;
    public static final int ID_VIDEO_DRC = 261;
    public static final int ID_WEATHER = 514;
    public static final int ID_WECHAT = 1029;
    public static final String[] JUMP_START_END_OPTIONS = new String[]{ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close)};
    public static final String MULTISCREEN = "multiscreen";
    /**
     * Twenty fits well inside the 256 ids available in each custom group range.
     */
    public static final int MAX_CUSTOM_ITEM_SIZE = 20;
    public static final String NETDIAGNOSE = "netdiagnose";
    public static final String NETSPEED = "netspeed";
    public static final String NETWORK = "network";
    public static final String[] MESS_DIALOG_OPTIONS = new String[]{ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close)};
    public static final String[] ATUO_START_OPTIONS = new String[]{ResourceUtil.getStr(R.string.open), ResourceUtil.getStr(R.string.close)};
    /**
     * Index 0 is the original-scale label and index 1 the forced full-screen label, built at class
     * initialization like the open/close arrays.
     */
    public static final String[] SCALE_OPTIONS = new String[]{ResourceUtil.getStr(R.string.scale_options_origin), ResourceUtil.getStr(R.string.scale_options_force_fullscreen)};
    public static final String SETTING_ITEM_BG_BOTTOM = "setting_item_bottom";
    public static final String SETTING_ITEM_BG_CIRCLE = "setting_item_circle";
    public static final String SETTING_ITEM_BG_NORMAL = "setting_item_normal";
    public static final String SETTING_ITEM_BG_TOP = "setting_item_top";
    public static final String SKIPHEADTAIL = "skipheadtail";
    /**
     * This is the same action string that SettingHelper.openSystemSettings uses when an
     * action-based launch falls back to system settings.
     */
    public static final String SYSTEM_SETTINGS_ACTION = "android.settings.SETTINGS";
    public static final String LANDEREL_NETWORK_ACTION = "com.tvos.minilauncher.LAUNCHER";
    public static final String WEATHER = "weather";
}
