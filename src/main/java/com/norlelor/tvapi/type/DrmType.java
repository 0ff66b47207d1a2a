package com.norlelor.tvapi.type;

/**
 * 版权方DRM类型<br/>
 * 取值：<br/>
 * 1：无加密<br/>
 * 2：Intertrust DRM<br/>
 * 3：中国DRM<br/>
 */
public class DrmType {
	
	/**
	 * 无加密
	 */
	public static final int DRM_NONE = 1;
	
	/**
	 * Intertrust DRM
	 */
	public static final int DRM_INTERTRUST = 2;
	
	/**
	 * 中国DRM
	 */
	public static final int DRM_CHINA = 3;
}
