/*
 * Holds three upload switches, with logcat on and trace and ads log off by default.
 * parseUploadOptionMap overrides each one from the keys ISUPLOADLOGCAT, ISUPLOADTRACE and
 * ISUPLOADADSLOG.
 */
package com.norlelor.report.sdk.core.upload.config;

import android.util.Log;

import java.util.Map;

public class UploadOptionImpl implements UploadOption
{
	private boolean uploadTrace;
	private boolean uploadLogcat;
	private boolean uploadAdsLog;
	
	public UploadOptionImpl()
	{
		uploadLogcat = true;
		uploadTrace = false;
		uploadAdsLog = false;
	}
	
	/**
	 * A present key must map to a Boolean: another type throws ClassCastException, and a null
	 * value throws NullPointerException on unboxing. An absent key keeps the current value.
	 */
	private static boolean readBooleanOption(Map<String, Object> uploadOptionMap, String key, boolean options)
	{	
		Log.v("UploadOptionImpl", "key is = " + key + ", value is = " + options);
		if (uploadOptionMap.containsKey(key))
		{
			Log.v("UploadOptionImpl", "map.containsKey");
			options = (Boolean)uploadOptionMap.get(key);
		}
		
		return options;
	}

	public boolean isUploadLogcat()
	{
		return uploadLogcat;
	}

	public void setIsUploadLogcat(boolean uploadLogcat)
	{
		this.uploadLogcat = uploadLogcat;
	}

	/**
	 * NewLogRecordSender reads this to decide whether trace output joins a non-feedback tracker
	 * package.
	 */
	public boolean isUploadTrace()
	{
		return uploadTrace;
	}

	public void setIsUploadTrace(boolean uploadTrace)
	{
		this.uploadTrace = uploadTrace;
	}
	
	public boolean isUploadAdsLog()
	{
		return uploadAdsLog;
	}

	public void setIsUploadAdsLog(boolean uploadAdsLog)
	{
		this.uploadAdsLog = uploadAdsLog;
	}

	@Override
	public void parseUploadOptionMap(Map<String, Object> uploadOptionMap)
	{
		setIsUploadLogcat(readBooleanOption(uploadOptionMap, "ISUPLOADLOGCAT", isUploadLogcat()));
		// For example, a map holding only "ISUPLOADTRACE" = true turns trace on and leaves the
		// other two switches unchanged.
		setIsUploadTrace(readBooleanOption(uploadOptionMap, "ISUPLOADTRACE", isUploadTrace()));
		setIsUploadAdsLog(readBooleanOption(uploadOptionMap, "ISUPLOADADSLOG", isUploadAdsLog()));
	}

}
