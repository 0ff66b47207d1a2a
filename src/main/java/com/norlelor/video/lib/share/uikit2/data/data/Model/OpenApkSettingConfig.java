/*
 * Builds two sets of settings-menu tables, one for a home layout and one for a mine layout, as
 * static arrays filled once when the class is first initialized. Within each set, the name, type
 * code and icon name at the same index describe one entry, so the three arrays must keep equal
 * length and matching order. The mine set is the home set without its first entry. Display names
 * are looked up from string resources at that moment and are not refreshed later.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class OpenApkSettingConfig {
	static {
		NAMES_HOME = new String[]{
				ResourceUtil.getStr(R.string.share_setting_my),
				ResourceUtil.getStr(R.string.share_setting_network),
				ResourceUtil.getStr(R.string.share_setting_play_show),
				ResourceUtil.getStr(R.string.share_setting_common),
				ResourceUtil.getStr(R.string.share_setting_tab_manage),
				ResourceUtil.getStr(R.string.share_setting_upgrade),
				ResourceUtil.getStr(R.string.share_setting_feedback),
				ResourceUtil.getStr(R.string.share_setting_wechat),
				ResourceUtil.getStr(R.string.share_setting_multiscreen),
				ResourceUtil.getStr(R.string.share_setting_about)
		};
		// Each boxed code is created once, and the same Integer objects go into both the home and
		// the mine type arrays.
		Integer int_234 = 234;
		Integer int_223 = 223;
		Integer int_224 = 224;
		Integer int_225 = 225;
		Integer int_226 = 226;
		Integer int_227 = 227;
		Integer int_229 = 229;
		Integer int_230 = 230;
		Integer int_240 = 240;
		Integer int_231 = 231;
		TYPES_HOME = new Integer[]{
				int_234,
				int_223,
				int_224,
				int_225,
				int_226,
				int_227,
				int_229,
				int_230,
				int_240, 
				int_231
		};
		IMGS_HOME = new String[]{
				"share_tab_setting_icon_account",
				"icon_general_default_xl_network",
				"icon_general_default_xl_playsetup",
				"icon_general_default_xl_setup",
				"icon_general_default_xl_desktop",
				"icon_general_default_xl_update",
				"share_tab_setting_icon_feedback",
				"icon_general_default_xl_wechat",
				"share_tab_setting_icon_multiscreen",
				"icon_general_default_xl_about"
		};
		NAMES_MINE = new String[]{
				ResourceUtil.getStr(R.string.share_setting_network),
				ResourceUtil.getStr(R.string.share_setting_play_show),
				ResourceUtil.getStr(R.string.share_setting_common),
				ResourceUtil.getStr(R.string.share_setting_tab_manage),
				ResourceUtil.getStr(R.string.share_setting_upgrade),
				ResourceUtil.getStr(R.string.share_setting_feedback),
				ResourceUtil.getStr(R.string.share_setting_wechat),
				ResourceUtil.getStr(R.string.share_setting_multiscreen),
				ResourceUtil.getStr(R.string.share_setting_about)
		};
		// Holds the TYPES_HOME codes from index 1 on, so TYPES_MINE[i] equals TYPES_HOME[i + 1];
		// for example, 223 is at index 0 here and at index 1 in the home array.
		TYPES_MINE = new Integer[]{
				int_223,
				int_224,
				int_225,
				int_226,
				int_227,
				int_229,
				int_230,
				int_240, 
				int_231
		};
		IMGS_MINE = new String[]{
				"icon_general_default_xl_network",
				"icon_general_default_xl_playsetup",
				"icon_general_default_xl_setup",
				"icon_general_default_xl_desktop",
				"icon_general_default_xl_update",
				"share_tab_setting_icon_feedback",
				"icon_general_default_xl_wechat",
				"share_tab_setting_icon_multiscreen",
				"icon_general_default_xl_about"
		};
	}
    /**
     * Declared with no initializer so the static block above keeps its values; static initializers
     * run in source order, so an initializer here would run after the block and overwrite them.
     */
    public static String[] NAMES_HOME;
    public static Integer[] TYPES_HOME;
    public static String[] IMGS_HOME;
    public static String[] NAMES_MINE;
    public static Integer[] TYPES_MINE;
    public static String[] IMGS_MINE;
}
