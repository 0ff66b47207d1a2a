/*
 * Holds preview settings parsed from a JSON string: preview time, remaining time, preview type,
 * tip type and VIP mode, as int codes named by the constants. Fill it with parse, then read it
 * through the getters.
 */
package com.norlelor.video.lib.share.sdk.player.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PreviewInfo {
	public static final int PREVIEW_TYPE_CAN_NOT_PLAY = 1;

	public static final int PREVIEW_TYPE_UNKOWN = 0;
	// 试看
	public static final int PREVIEW_TYPE_PREVIEW_MINUITE = 2;
	
	public static final int PREVIEW_TYPE_PREVIEW_EPISODE = 3;

	public static final int PREVIEW_TYPE_CAN_PLAY = 4;
	public static final int TipType_Diamond_Content = 7;
	public static final int TipType_Diamond_UNLOCK = 5;
	public static final int TipType_Diamond_VIP = 4;
	public static final int TipType_Login_Required = -1;
	public static final int TipType_Member_Failed = 1;
	public static final int TipType_Member_Required = 10;

	public static final int TipType_PayVideo_Required = 2;
	public static final int TipType_Unknown = -2;

	public static final int TipType_Voucher_Required = 3;
	public static final int VipMode_All = 1;
	public static final int VipMode_Diamond = 2;
	public static final int VipMode_Null = 0;      // 没有开通VIP

	// 试看时长
	private int mPreviewTime;
	private int mPreviewType;
	private int mTipType;
	/**
	 * 试看剩余时长
	 */
	private int mPreviewRestTime;
	private int mVipMode;
	
	public int getPreviewRestTime() {
		return mPreviewRestTime;
	}

	public int getPreviewTime() {
		return mPreviewTime;
	}

	public int getPreviewType() {
		return mPreviewType;
	}

	public int getTipType() {
		return mTipType;
	}
	
	public int getVipMode() {
		return mVipMode;
	}

	/**
	 * Null or empty input returns at once and keeps earlier values; malformed JSON fails in the
	 * JSONObject constructor before any field is set, so the swallowed exception also leaves
	 * earlier values.
	 */
	public void parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			// optInt gives 0 for a missing or non-numeric key, so an absent previewType reads as
			// PREVIEW_TYPE_UNKOWN and an absent vipMode as VipMode_Null, but an absent tip_type
			// gives 0, not TipType_Unknown.
			mPreviewTime = object.optInt("previewTime");
			mPreviewType = object.optInt("previewType");
			mTipType = object.optInt("tip_type");
			mPreviewRestTime = object.optInt("previewRestTime");
			//1,所有vip类型,2,钻石VIP
			mVipMode = object.optInt("vipMode");
		} catch (Exception e) {
		}
	}
}
