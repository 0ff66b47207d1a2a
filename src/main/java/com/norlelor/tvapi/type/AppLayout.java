package com.norlelor.tvapi.type;

/**
 * 获取app布局接口对应的Key<br/>
 * “CHAOQIING”：返回“超清”界面布局<br/>
 * “APPSTORE”：返回“应用商店”界面布局<br/>
 * “ONLINE”：返回“在线体验”界面布局<br/>
 */
public enum AppLayout {

	/**
	 * “CHAOQIING”：返回“超清”界面布局
	 */
	CHAOQIING,
	
	/**
	 * “APPSTORE”：返回“应用商店”界面布局
	 */
	APPSTORE,
	
	/**
	 * “ONLINE”：返回“在线体验”界面布局
	 */
	ONLINE
}
