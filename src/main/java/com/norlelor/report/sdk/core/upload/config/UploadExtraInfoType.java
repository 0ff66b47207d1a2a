/*
 * Names the sections of upload extra info; each constant's value string equals its name and is the
 * key looked up in maps given to parseUploadExtraInfoMap.
 */
package com.norlelor.report.sdk.core.upload.config;

public enum UploadExtraInfoType
{
	/**
	 * 每次rest返回值的记录
	 */
	TVAPIRECORD("TVAPIRECORD"),
	
	/**
	 * 当前版本的信息
	 */
	APKINFO("APKINFO"),
	
	/**
	 * CDN信息
	 */
	CDNINFO("CDNINFO"),
	
	/**
	 * clog 日志
	 */
	CLOG("CLOG"),
	
	/**
	 * 额外信息
	 */
	EXTRAINFO("EXTRAINFO"),
	
	/**
	 * Other日志
	 */
	OTHERINFO("OTHERINFO"),
	
	/**
	 * ads日志
	 */
	ADSLOG("ADSLOG"),
	
	/**
	 * HcdnInfo日志
	 */
	HCDNINFO("HCDNINFO"),
	
	;
	
	private String value;
	
	private UploadExtraInfoType(String value)
	{
		this.value = value;
	}
	
	public final String getValue()
	{
		return this.value;
	}
}
