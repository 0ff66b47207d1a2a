/*
 * Keeps the boot-start settings in the preference store named "boot": two flags, a switch that
 * enables the user boot option, and comma-separated black and white lists of device names. Each
 * list falls back to a built-in default until one is saved. Read methods return the stored value
 * or a default. The two matcher methods take a list string and test a name against each entry as a
 * regular expression. isShieldBoot combines the stored flag with dynamic configuration and the
 * function mode, so its answer can differ from what saveShieldBoot last wrote.
 */
package com.norlelor.video.lib.share.boot;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.regex.Pattern;

public class BootManager {
	
	/**
	 * Keys inside the "boot" store; BOOT itself is the store name, not a key.
	 */
	public static final String SHIELD_BOOT = "shield_boot";
	public static final String USER_BOOT = "user_boot";
	public static final String WHITE_LIST = "white_list";
	public static final String SHIELD_LIST = "shield_list";
	public static final String BOOT = "boot";

	/**
	 * Returned by getLocalShieldBlackList until a list is saved; each comma-separated entry is
	 * later used as a regular expression.
	 */
	public static final String DEFAULT_BLACK_LIST = "MiTV4A,MiBOX3,MiBOX3_PRO,MiBOX2,MiTV4,MiBOX_mini,CHD3700i_512M,MiTV3S,Hi3798MV200,MiTV3S-48,C3000i,PULIER_RK28_XX,MiTV3,VAM_3128,MiTV2-49,WASU_AND_TERM_512M_PB818,CHD3000iD,we30pro,MiTV2-40,we30c,BSL_R10,VSOON_3128,MiTV3S-43,CH_MST648_73_1G,VAM_3368Y,MiTV2S-48,VAM_3368,GREAT_ALLE4K3,VAM_3229LY,MiTV2-55,C5000i,ider_bba41,PPTV-50C2S4K,32E8_LJ6F,PULIER_H2,MIBOX3,MiBOX4,TL43U1TRE,TL50U1TRE,TL55U1TRE,TL65U1TRE,MiBOX3S,TL75U1TRE";

	public static final String DEFAULT_WHITE_LIST = "EC6108V9,"
			+ "BRAVIA-4K-GB,"
			+ "VIDAA_TV,"
			+ "BRAVIA-4K-2015,"
			+ "BAOFENG_TV-MST_6A338,"
			+ "ChangHong-Android-TV,"
			+ "长虹智能电视,"
			+ "BRAVIA-4K-GB-ATV3,"
			+ "EC6108V9,"
			+ "VIDAA_TV,"
			+ "CM201-2,"
			+ "TCL-Android-TV,"
			+ "EC6108V9_8G,"
			+ "Generic-Android-on-mt5882,"
			+ "BRAVIA-4K-GB-ATV3,"
			+ "rtd299x_tv030,"
			+ "Android-TV-on-Haier-6A600,"
			+ "EC6108V9U_pub_hbjdx,"
			+ "AOSP-on-p331,"
			+ "MStar-Android-TV,"
			+ "EC6108V9_4K,"
			+ "q201,"
			+ "SBox8L44G,"
			+ "Tcl-Android-TV,"
			+ "Generic-Android-on-mt5880,"
			+ "EC6108V9_pub_lnldx,"
			+ "LCD-xxBEL7A-C,"
			+ "CM101s-2,"
			+ "BAOFENG_TV-MST_6A358,"
			+ "dolphin,"
			+ "LCD-xxCAE5A-C,"
			+ "Konka-Android-TV-2992,"
			+ "INPHIC_I9H,"
			+ "B860AV2.1,"
			+ "Konka-Android-TV-818,"
			+ "AOSP-on-p332,"
			+ "AOSP-on-p32a6,"
			+ "E900-S,"
			+ "AOSP-on-p34a5,"
			+ "CM201-2-YS,"
			+ "Hi3798MV100,"
			+ "X950,"
			+ "i71S+,"
			+ "i71,"
			+ "i71S,"
			+ "i71s,"
			+ "i71s+";

	public static String getLocalShieldBlackList() {
		return PreferencesFactory.getStore(BOOT).getString(SHIELD_LIST, DEFAULT_BLACK_LIST);
	}

	public static void saveLocalShieldBlackList(String json) {
		PreferencesFactory.getStore(BOOT).putString(SHIELD_LIST, json);
	}

	/**
	 * With the stored flag false but auto boot unsupported by the function mode, this still
	 * returns true. With the flag true, the dynamic configuration must also disable auto launch
	 * for it to return true.
	 */
	public static boolean isShieldBoot() {
		boolean flag = PreferencesFactory.getStore(BOOT).getBoolean(SHIELD_BOOT, false);
		LogUtils.d("BootManager", "Shield:", flag);
		return (flag && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().disableAutoLaunch()) || !FunctionModeTool.get().isSupportAutoBoot();
	}

	public static void saveShieldBoot(boolean shield) {
		LogUtils.d("BootManager", "saveShield:", shield);
		PreferencesFactory.getStore(BOOT).putBoolean(SHIELD_BOOT, shield);
	}

	public static boolean isUserBoot() {
		return PreferencesFactory.getStore(BOOT).getBoolean(USER_BOOT, false);
	}

	public static void saveUserBoot(boolean userBoot) {
		PreferencesFactory.getStore(BOOT).putBoolean(USER_BOOT, userBoot);
	}

	/**
	 * True when the stored switch is on or the "autostart_debug" property switch is on, so saving
	 * false does not turn it off while that property is set.
	 */
	public static boolean isEnableUserBoot() {
		return PreferencesFactory.getStore(BOOT).getBoolean("enable_user_boot", false) || SecretManager.getInstance().getPropOnOff("autostart_debug");
	}

	public static void saveEnableUserBoot(boolean enable) {
		PreferencesFactory.getStore(BOOT).putBoolean("enable_user_boot", enable);
	}

	public static String getLocalWhiteList() {
		return PreferencesFactory.getStore(BOOT).getString(WHITE_LIST, DEFAULT_WHITE_LIST);
	}

	public static void saveLocalWhiteList(String whiteList) {
		PreferencesFactory.getStore(BOOT).putString(WHITE_LIST, whiteList);
	}
	
	/**
	 * Each non-empty entry must match the whole name, not just part of it. Empty entries such as
	 * those from ",," are skipped, and an empty or null list yields false.
	 */
	public static boolean isInBootBlackHost(String black, String name) {
		if(!TextUtils.isEmpty(black)) {
			String[] barr = black.split(",");
			for(String pattern : barr) {
				if(!TextUtils.isEmpty(pattern)) {
					if(Pattern.matches(pattern, name)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Matches the same way as isInBootBlackHost; the first matching entry ends the scan, so
	 * repeated entries in the list change nothing.
	 */
	public static boolean isInBootWhiteList(String white,String name){
		if(!TextUtils.isEmpty(white)) {
			String[] warr = white.split(",");
			for(String pattern : warr) {
				if(!TextUtils.isEmpty(pattern)) {
					if(Pattern.matches(pattern, name)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
