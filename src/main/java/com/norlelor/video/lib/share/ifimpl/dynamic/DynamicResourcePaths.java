/*
 * Defines the on-disk folders for downloaded resources, all under a "resource" folder inside the
 * application's internal files directory. Every path is fixed when the class is first loaded,
 * which calls AppRuntimeEnv's application context, so that context must be available before any of
 * these fields is touched. If the files directory is F, NEW_USER_GIFT_DIR is
 * F/resource/new_user_gift, and the other three subfolders follow the same pattern.
 * ResourceDownloader uses RESOURCE_DIR as its default extraction target.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DynamicResourcePaths {
	/**
	 * Built with the platform separator, so each later constant only appends one more segment.
	 */
	public static final String RESOURCE_DIR = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "resource";

	public static final String NEW_USER_GIFT_DIR = RESOURCE_DIR + File.separator + "new_user_gift";
	
	public static final String EPG_MODE_CHANGE_DIR = RESOURCE_DIR + File.separator + "epg_mode_change";
	
	public static final String EPG_SUPER_MOVIE_DIR = RESOURCE_DIR + File.separator + "epg_super_movie";

	public static final String DYNAMIC_RES_DIR = RESOURCE_DIR + File.separator + "dynamic_res";

	// animation frame name lists, built and discarded
	static {
		new ArrayList<String>(Arrays.asList(new String[] {
				"free_ad_anim_01.png", "free_ad_anim_02.png", 
				"free_ad_anim_03.png", "free_ad_anim_04.png", 
				"free_ad_anim_05.png", "free_ad_anim_06.png", 
				"free_ad_anim_07.png", "free_ad_anim_08.png", 
				"free_ad_anim_09.png", "free_ad_anim_10.png", 
				"free_ad_anim_11.png", "free_ad_anim_12.png", 
				"free_ad_anim_13.png", "free_ad_anim_14.png"}));
		
		new ArrayList<String>(Arrays.asList(new String[] {
				"vip_card_anim_01.png", "vip_card_anim_02.png", 
				"vip_card_anim_03.png", "vip_card_anim_04.png", 
				"vip_card_anim_05.png", "vip_card_anim_06.png", 
				"vip_card_anim_07.png", "vip_card_anim_08.png", 
				"vip_card_anim_09.png", "vip_card_anim_10.png", 
				"vip_card_anim_11.png", "vip_card_anim_12.png", 
				"vip_card_anim_13.png", "vip_card_anim_14.png"}));
		
		new ArrayList<String>(Arrays.asList(new String[] {
				"vip_voucher_anim_01.png", "vip_voucher_anim_02.png", 
				"vip_voucher_anim_03.png", "vip_voucher_anim_04.png", 
				"vip_voucher_anim_05.png", "vip_voucher_anim_06.png", 
				"vip_voucher_anim_07.png", "vip_voucher_anim_08.png", 
				"vip_voucher_anim_09.png", "vip_voucher_anim_10.png", 
				"vip_voucher_anim_11.png", "vip_voucher_anim_12.png", 
				"vip_voucher_anim_13.png", "vip_voucher_anim_14.png"}));
	}
}
