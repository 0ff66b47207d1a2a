package com.norlelor.video.lib.share.project.res;

/**
 * Supplies Android resource ids for default images and the no-network prompt.
 */
public interface IResourceInterface {

	/**
	 * 获取非圆形默认图片
	 * @return resId
	 */
	public int getDefaultCover();

	/**
	 * 获取无背景默认图片
	 * @return resId
	 */
	public int getDefaultNoBGCover();

	/**
	 * 获取圆形默认图片
	 * @return resId
	 */
	public int getDefaultCircleCover();
	
	/**
	 * 获取无法连接网络的提示资源
	 * @return resId
	 */
	public int getCannotConnInternet();
}
