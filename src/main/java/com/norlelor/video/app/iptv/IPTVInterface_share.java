/*
 * Holds static hooks with fixed answers and no state, so they can be called in any order: every
 * custom_ method returns false, and the value methods return empty strings, zero resource ids,
 * false, or their argument unchanged, apart from isCloudLogoEnabled, which returns true.
 */
package com.norlelor.video.app.iptv;

import android.content.Intent;
import android.widget.ImageView;

public class IPTVInterface_share {
	public static String getTopBarTimeNameHome() {
		String topBarTimeNameHome = "";
		return topBarTimeNameHome;
	}

	public static boolean custom_getTopBarTimeNameHome() {
		return false;
	}

	
	public static boolean isCloudLogoEnabled() {
		return true;
	}

	public static boolean custom_isCloudLogoEnabled() {
		return false;
	}

	public static int getFreeCornerResourceId() {
		return 0;
	}

	public static boolean custom_getFreeToPay() {
		return false;
	}

	/**
	 * The height passes through as given: "120" comes back as "120", and null comes back as null.
	 */
	public static String interceptStarHeight(String height) {
		return height;
	}

	public static boolean custom_interceptStarHeight() {
		return false;
	}

	public static boolean custom_ButtomQiyiLogoItemView_initView() {
		return false;
	}

	public static boolean shouldHideStarFollow() {
		return false;
	}

	public static boolean custom_shouldHideStarFollow() {
		return false;
	}

	/**
	 * Returns the same Intent object it was given, unmodified.
	 */
	public static Intent interceptLoadingIntent(Intent intent) {
		return intent;
	}

	public static boolean custom_interceptLoadingIntent() {
		return false;
	}

	/**
	 * False for any intent, null included.
	 */
	public static boolean canConvertToLoadingIntent(Intent intent) {
		return false;
	}

	public static boolean custom_canConvertToLoadingIntent() {
		return false;
	}


	public static boolean custom_setBrandImage() {
		return false;
	}
    
	/**
	 * Leaves the given ImageView exactly as it was.
	 */
	public static void configTopRightLogo(ImageView brandLogo) {
	}

	public static boolean custom_configTopRightLogo() {
		return false;
	}

	public static String getUserName() {
		return "";
	}

	public static boolean custom_getUserName() {
		return false;
	}

	/**
	 * Returns 0 whether isCloudLogo is true or false.
	 */
	public static int getDefaultLogoResourceId(boolean isCloudLogo) {
		return 0;
	}

	public static boolean custom_getDefaultLogoResourceId() {
		return false;
	}

	public static boolean custom_getVipCorner() {
		return false;
	}

	public static boolean custom_hideLoading() {
		return false;
	}

}
