/*
 * Returns drawable ids for the default cover images from the app's R class. The no-network hint id
 * is looked up on each call through a new OprAccountHolder and its getDiffImpl result.
 */
package com.norlelor.video.lib.share.project.res;

import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.sccngitv.rzd.R;

public class DefaultResources implements IResourceInterface {

	/**
	 * 获取默认图片
	 * @return resId
	 */
	public int getDefaultCover() {
		return R.drawable.share_default_image;
	}

	/**
	 * 获取无背景默认图片
	 * @return resId
	 */
	public int getDefaultNoBGCover() {
		return R.drawable.share_default_no_bg_image;
	}

	/**
	 * 获取圆形默认图片
	 * @return resId
	 */
	public int getDefaultCircleCover() {
		return R.drawable.share_default_circle_image;
	}

	@Override
	public int getCannotConnInternet() {
		return new OprAccountHolder().getDiffImpl().getCannotConnInternetId();
	}

}
