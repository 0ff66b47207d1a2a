package com.norlelor.video.lib.share.uikit2.data.data.Model;

public class SettingModel {
	
	public String name; // 设置名称
	/**
	 * Holds one of the values in OpenApkSettingConfig TYPES arrays.
	 */
	public int type; // 设置选项
	public String img; // 设置图标
	public String focusImg; // 焦点状态设置图标
}
