/*
 * Sends click (t=20) and show (t=21) pingbacks for the sport navigation entry. Both read two
 * static values that callers must set first: the navigation model, which yields the block and
 * rseat codes, and the tab code, which becomes qtcurl. Apart from t, both send the same constant
 * fields.
 */
package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.common.model.SportNavigationModel;

import java.util.HashMap;
import java.util.Map;

public class SportNavigationPingback {


	private static SportNavigationModel navigationModel;

	/**
	 * Starts empty, so qtcurl is just "tab_" until setTabCode is called.
	 */
	private static String tabCode = "";

	/**
	 * Joins the model's interface, strategy and cover codes with underscores, e.g. codes a, b and
	 * c give "a_b_c_block"; a null model gives "".
	 */
	private static String buildBlockCode(SportNavigationModel model) {
		if(null != model) {
			return model.interfaceCode + "_" + model.strategyCode + "_" + model.coverCode + "_block";
		} else {
			return "";
		}
	}

	/**
	 * Same join as the block code but with the suffix "_rseat".
	 */
	private static String buildRseatCode(SportNavigationModel model) {

		if(null != model) {
			return model.interfaceCode + "_" + model.strategyCode + "_" + model.coverCode + "_rseat";
		} else {
			return "";
		}
	}


	public static void postSportNavigationClick() {
		Map<String, String> map = new HashMap<>();
		map.put("t", "20");
		map.put("bstp", "56");
		map.put("mcnt", "qiyue_interact");
		map.put("qtcurl", "tab_" + tabCode);
		map.put("block", buildBlockCode(navigationModel));
		map.put("rseat", buildRseatCode(navigationModel));

		PingBack.getInstance().postPingBackToLongYuan(map);
	}

	public static void postSportNavigationShow() {
		Map<String, String> map = new HashMap<>();
		map.put("t", "21");
		map.put("bstp", "56");
		map.put("mcnt", "qiyue_interact");
		map.put("qtcurl", "tab_" + tabCode);
		map.put("block", buildBlockCode(navigationModel));
		map.put("rseat", buildRseatCode(navigationModel));

		PingBack.getInstance().postPingBackToLongYuan(map);

	}

	/**
	 * If this is not called before posting, block and rseat are sent as empty strings.
	 */
	public static void setNavigationModel(SportNavigationModel navigationModel) {
		SportNavigationPingback.navigationModel = navigationModel;
	}

	public static void setTabCode(String code) {
		tabCode = code;
	}
}
