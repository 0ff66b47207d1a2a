/*
 * Builds the item lists for a floating menu from build flags, home mode and player config. A fixed
 * catalog of settings items is created once at class load. getSettingModels drops the items that
 * isTitleHidden rejects by title, and getSettingListData filters that result again by item type.
 * getLocalDefaultData builds a separate top-level list (search, history, settings, my, feedback,
 * tab manage) fresh on every call, and each list keeps catalog or insertion order.
 */
package com.norlelor.video.lib.share.menu;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class MenuFloatLayerDataProvider {
	/**
	 * Titles are resolved once at class load, and isTitleHidden matches items by comparing against
	 * these exact strings.
	 */
	public static final String LOGIN = ResourceUtil.getStr(R.string.share_setting_my);
	/**
	 * Home-version builds use the launcher wording for the network title.
	 */
	public static final String NETWORK = ResourceUtil
			.getStr(Project.getInstance().getBuild().isHomeVersion() ? R.string.share_setting_network_launcher : R.string.share_setting_network);
	public static final String PLAY_SHOW = ResourceUtil.getStr(R.string.share_setting_play_show);
	public static final String COMMON = ResourceUtil.getStr(R.string.share_setting_common);
	public static final String TAB_MANAGE = ResourceUtil.getStr(R.string.share_setting_tab_manage);
	public static final String HELP = ResourceUtil.getStr(R.string.share_setting_help);
	public static final String FEEDBACK = ResourceUtil.getStr(R.string.share_setting_feedback);
	public static final String ACCOUNT_MANAGE = ResourceUtil.getStr(R.string.str_account_manage);
	public static final String WECHAT = ResourceUtil.getStr(R.string.share_setting_wechat);
	public static final String UPGRADE = ResourceUtil.getStr(R.string.share_setting_upgrade);
	public static final String ABOUT = ResourceUtil.getStr(R.string.share_setting_about);
	public static final String LOGOUT = ResourceUtil.getStr(R.string.login_mycenter_logout);
	public static final String PLAY_LAB = ResourceUtil.getStr(R.string.setting_play_lab);

	/**
	 * Holds ten items in display order. getSettingModels hands out these same objects rather than
	 * copies.
	 */
	public static final List<MenuFloatLayerItemModel> DEFAULT_SETTINGS;
	private static String[] titles;
	private static int[] iconResIds;
	private static int[] focusIconResIds;
	private static ItemDataType[] itemTypes;

	static {
		// This block must stay below the title constants: static initializers run in textual
		// order, so moving it up would build items with null titles.
		DEFAULT_SETTINGS = new ArrayList<MenuFloatLayerItemModel>();
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(NETWORK, ItemDataType.NETWORK, R.drawable.icon_general_default_xl_network, R.drawable.icon_general_focus_xl_network, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(PLAY_SHOW, ItemDataType.PLAY_PROMPT, R.drawable.icon_general_default_xl_playsetup, R.drawable.icon_general_focus_xl_playsetup, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(COMMON, ItemDataType.COMMON_SETTING, R.drawable.icon_general_default_xl_setup, R.drawable.icon_general_focus_xl_setup, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(TAB_MANAGE, ItemDataType.TAB_MANAGE, R.drawable.icon_general_default_xl_desktop, R.drawable.icon_general_focus_xl_desktop, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(UPGRADE, ItemDataType.SYSTEM_UPGRADE, R.drawable.icon_general_default_xl_update, R.drawable.icon_general_focus_xl_update, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(HELP, ItemDataType.HELP_CENTER, R.drawable.icon_general_default_xl_help, R.drawable.icon_general_focus_xl_help, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(FEEDBACK, ItemDataType.FEEDBACK, R.drawable.icon_general_default_xl_errors, R.drawable.icon_general_focus_xl_errors, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(WECHAT, ItemDataType.CONCERN_WEIXIN, R.drawable.icon_general_default_xl_wechat, R.drawable.icon_general_focus_xl_wechat, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(PLAY_LAB, ItemDataType.PLAY_LAB, R.drawable.icon_general_default_xl_playlab, R.drawable.icon_general_focus_xl_playlab, false));
		DEFAULT_SETTINGS.add(new MenuFloatLayerItemModel(ABOUT, ItemDataType.ABOUT_DEVICE, R.drawable.icon_general_default_xl_about, R.drawable.icon_general_focus_xl_about, false));

		// Parallel arrays indexed like DEFAULT_SETTINGS, filled from each item's title, icons and
		// type.
		titles = new String[DEFAULT_SETTINGS.size()];
		iconResIds = new int[DEFAULT_SETTINGS.size()];
		focusIconResIds = new int[DEFAULT_SETTINGS.size()];
		itemTypes = new ItemDataType[DEFAULT_SETTINGS.size()];
		for (int i = 0; i < DEFAULT_SETTINGS.size(); i++) {
			MenuFloatLayerItemModel settingModel = DEFAULT_SETTINGS.get(i);
			titles[i] = settingModel.getTitle();
			iconResIds[i] = settingModel.getIconResId();
			focusIconResIds[i] = settingModel.getFocusIconResId();
			itemTypes[i] = settingModel.getItemType();
		}
	}

	/**
	 * Decides by title alone whether a catalog item is hidden. Empty titles are always hidden.
	 */
	private static boolean isTitleHidden(String setting) {
		if (TextUtils.isEmpty(setting)) {
			return true;
		}

		// Opr projects hide help before the feature flag is checked, so the flag cannot bring it
		// back.
		if (Project.getInstance().getBuild().isOprProject()) {
			if (setting.equals(HELP)) {
				return true;
			}
		}

		// When the flag is on, or on non-home builds, nothing more is hidden. Only home-version
		// builds without the flag also lose help, feedback and WeChat.
		if (FeatureFlags.isFeatureOne()) {
			return false;
		}

		if (!Project.getInstance().getBuild().isHomeVersion()) {
			return false;
		}

		if (setting.equals(HELP) || setting.equals(FEEDBACK)
				|| setting.equals(WECHAT)) {
			return true;
		}
		return false;
	}

	/**
	 * Example: a home-version build in aged mode gets only search and history, while a non-home
	 * build outside aged mode gets six items in the order added below.
	 */
	public static List<MenuFloatLayerItemModel> getLocalDefaultData() {
		List<MenuFloatLayerItemModel> datas = new ArrayList<MenuFloatLayerItemModel>();
		datas.add(new MenuFloatLayerItemModel(ResourceUtil.getStr(R.string.home_setting_search),
				ItemDataType.SEARCH, R.drawable.icon_general_default_xl_search, R.drawable.icon_general_focus_xl_search, false));
		datas.add(new MenuFloatLayerItemModel(ResourceUtil.getStr(R.string.home_setting_record),
				ItemDataType.RECORD, R.drawable.icon_general_default_xl_history, R.drawable.icon_general_focus_xl_history, false));

		// Settings and feedback entries appear only on non-home builds.
		if (!Project.getInstance().getBuild().isHomeVersion()) {
			datas.add(new MenuFloatLayerItemModel(ResourceUtil.getStr(R.string.home_setting_setting), ItemDataType.SETTING, R.drawable.icon_general_default_xl_setup, R.drawable.icon_general_focus_xl_setup, false));
		}

		// Aged mode drops both the my entry and tab management.
		if (!GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
			// Either login state adds the same my entry of type LOGIN.
			if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
				datas.add(new MenuFloatLayerItemModel(ResourceUtil.getStr(R.string.share_setting_my),
						ItemDataType.LOGIN, R.drawable.icon_general_default_xl_my, R.drawable.icon_general_focus_xl_my, false));
			} else {
				datas.add(new MenuFloatLayerItemModel(ResourceUtil.getStr(R.string.share_setting_my),
						ItemDataType.LOGIN, R.drawable.icon_general_default_xl_my, R.drawable.icon_general_focus_xl_my, false));
			}
		}

		if (!Project.getInstance().getBuild().isHomeVersion()) {
			datas.add(new MenuFloatLayerItemModel(ResourceUtil.getStr(R.string.home_setting_feedback),
					ItemDataType.FEEDBACK, R.drawable.icon_general_default_xl_errors, R.drawable.icon_general_focus_xl_errors, false));
		}

		if (!GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
			datas.add(new MenuFloatLayerItemModel(ResourceUtil
					.getStr(R.string.home_setting_tab_manage), ItemDataType.TAB_MANAGE, R.drawable.icon_general_default_xl_desktop, R.drawable.icon_general_focus_xl_desktop, false));
		}
		return datas;
	}

	/**
	 * Filters getSettingModels by item type and keeps catalog order. Example: an operator-version
	 * build that is not IPTV, with play lab off and no titles hidden, keeps play show, common, tab
	 * manage, upgrade, feedback and about.
	 */
	public static List<MenuFloatLayerItemModel> getSettingListData() {
		List<MenuFloatLayerItemModel> models = new ArrayList<MenuFloatLayerItemModel>();
		List<MenuFloatLayerItemModel> settingModels = getSettingModels();
		for (MenuFloatLayerItemModel model : settingModels) {
			if (model == null) {
				continue;
			}

			// Only builds that support customer and are not operator versions keep the WeChat
			// item; every other build skips it here.
			if (Project.getInstance().getBuild().isSupportCustomer()
					&& !Project.getInstance().getBuild().isOperatorVersion()) {
			} else {
				if (model.getItemType() == ItemDataType.CONCERN_WEIXIN) {
					continue;
				}
			}

			// Help center is dropped when the build filters it or is an operator version.
			if ((Project.getInstance().getBuild().isFilterUikitItemHelpCenterSetting()
					|| Project.getInstance().getBuild().isOperatorVersion())
					&& model.getItemType() == ItemDataType.HELP_CENTER) {
				continue;
			}

			// Play lab needs a player provider, a config provider and a true show_player_lab_item
			// value; if any is missing, the item is skipped.
			if (model.getItemType() == ItemDataType.PLAY_LAB
					&& (GetInterfaceTools.getPlayerProvider() == null || GetInterfaceTools
							.getPlayerProvider().getConfigProvider() == null || !GetInterfaceTools
							.getPlayerProvider().getConfigProvider()
							.getBoolean("show_player_lab_item"))) {
				continue;
			}
			// Operator versions drop the network item.
			if (Project.getInstance().getBuild().isOperatorVersion() && model.getItemType() == ItemDataType.NETWORK) {
				continue;
			}
			
			// Operator IPTV builds also drop common settings, about and play lab.
			if (Project.getInstance().getBuild().isOperatorIPTV() && 
			        (model.getItemType() == ItemDataType.COMMON_SETTING || //通用设置
			         model.getItemType() == ItemDataType.ABOUT_DEVICE ||   //关于
			         model.getItemType() == ItemDataType.PLAY_LAB)) {      //播放实验室
			    continue;
			}
	
			models.add(model);
		}

		return models;
	}

	/**
	 * Returns a new list on each call, skipping null items and those whose titles isTitleHidden
	 * rejects.
	 */
	public static List<MenuFloatLayerItemModel> getSettingModels() {
		List<MenuFloatLayerItemModel> settingModels = new ArrayList<MenuFloatLayerItemModel>();
		for (MenuFloatLayerItemModel model : DEFAULT_SETTINGS) {
			if (null != model && !isTitleHidden(model.getTitle())) {
				settingModels.add(model);
			}
		}
		return settingModels;
	}
}
