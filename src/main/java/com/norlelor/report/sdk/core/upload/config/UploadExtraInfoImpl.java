/*
 * Stores named report sections in a concurrent map keyed by UploadExtraInfoType, with getters
 * returning "" for absent sections. parseUploadExtraInfoMap copies values from a map keyed by the
 * enum's value strings, keeping current values for absent keys. toString renders each non-empty
 * section between banner lines, and that text is what NewLogRecordSender writes into the gzipped
 * package.
 */
package com.norlelor.report.sdk.core.upload.config;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.logrecord.FileHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadExtraInfoImpl implements UploadExtraInfo, Serializable
{
	private static final long serialVersionUID = 1L;	

	/**
	 * ConcurrentHashMap rejects null values, so any setter given null throws NullPointerException.
	 */
	private final ConcurrentHashMap<UploadExtraInfoType, String> mExtraMap = new ConcurrentHashMap<UploadExtraInfoType, String>();
	
	/**
	 * Returns the map's value for the key's string when present, cast to String, so a non-String
	 * value throws ClassCastException; otherwise the current value passed in comes back unchanged.
	 */
	private String checkKeyAndSetVaule(Map<String, Object> logRecordMap, UploadExtraInfoType key, String logRecordValue)
	{	
		Log.v("UploadExtraInfoImpl", "key is = " + key + ", value is = " + logRecordValue);
		if (logRecordMap.containsKey(key.getValue()))
		{
			Log.v("UploadExtraInfoImpl", "map.containsKey");
			logRecordValue = (String) logRecordMap.get(key.getValue());
		}
		
		return logRecordValue;
	}
	
	/**
	 * Returns "" for an absent key rather than null, since the map cannot hold null.
	 */
	private String getInfo(UploadExtraInfoType key)
	{
		String info = "";
		
		if (mExtraMap.containsKey(key))
		{
			info = mExtraMap.get(key);
		}
		
		return info;
	}

	public String getTVApiRecord()
	{
		return getInfo(UploadExtraInfoType.TVAPIRECORD);
	}

	public void setTVApiRecord(String tvApiRecord)
	{
		mExtraMap.put(UploadExtraInfoType.TVAPIRECORD, tvApiRecord);
	}

	public String getCDNInfo()
	{
		return getInfo(UploadExtraInfoType.CDNINFO);
	}

	public void setCDNInfo(String cdnInfo)
	{
		mExtraMap.put(UploadExtraInfoType.CDNINFO, cdnInfo);
	}

	public String getApkInfo()
	{
		return getInfo(UploadExtraInfoType.APKINFO);
	}

	public void setApkInfo(String apkInfo)
	{
		mExtraMap.put(UploadExtraInfoType.APKINFO, apkInfo);
	}
	
	public String getClog()
	{
		return getInfo(UploadExtraInfoType.CLOG);
	}
	
	public void setClog(String clog)
	{
		mExtraMap.put(UploadExtraInfoType.CLOG, clog);
	}

	public String getExtraInfo()
	{
		return getInfo(UploadExtraInfoType.EXTRAINFO);
	}

	public void setExtraInfo(String extraInfo)
	{
		mExtraMap.put(UploadExtraInfoType.EXTRAINFO, extraInfo);
	}
	
	public String getAdsLog()
	{
		return getInfo(UploadExtraInfoType.ADSLOG);
	}
	
	public void setAdsLog(String adsLog)
	{
		mExtraMap.put(UploadExtraInfoType.ADSLOG, adsLog);
	}	

	public String getOtherInfo()
	{
		return getInfo(UploadExtraInfoType.OTHERINFO);
	}

	public void setOtherInfo(String otherInfo)
	{
		mExtraMap.put(UploadExtraInfoType.OTHERINFO, otherInfo);
	}	

	public String getHCDNInfo()
	{
		return getInfo(UploadExtraInfoType.HCDNINFO);
	}

	public void setHCDNInfo(String hcdnInfo)
	{
		mExtraMap.put(UploadExtraInfoType.HCDNINFO, hcdnInfo);		
	}	

	@Override
	public void parseUploadExtraInfoMap(Map<String, Object> uploadExtraInfoMap)
	{
		// For example, a map holding only "CLOG" = "abc" sets CLOG to "abc" and rewrites every
		// other section with its own current value.
		setTVApiRecord(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.TVAPIRECORD, getTVApiRecord()));
		setApkInfo(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.APKINFO, getApkInfo()));
		setCDNInfo(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.CDNINFO, getCDNInfo()));
		setClog(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.CLOG, getClog()));
		setExtraInfo(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.EXTRAINFO, getExtraInfo()));
		setOtherInfo(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.OTHERINFO, getOtherInfo()));
		// The ads and HCDN values go through FileHelper.tailString with a limit of 200 before they
		// are stored.
		setAdsLog(FileHelper.tailString(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.ADSLOG, getAdsLog()), 200L));
		setHCDNInfo(FileHelper.tailString(checkKeyAndSetVaule(uploadExtraInfoMap, UploadExtraInfoType.HCDNINFO, getHCDNInfo()), 200L));
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// getInfo never returns null, so the extra info line plus a newline is always written, and
		// the text starts with an empty line when it is unset.
		if (null != getExtraInfo())
		{
			sb.append(getExtraInfo()).append("\n");
		}
		sb.append("*************************Extra Info Begin*************************").append("\n\n");
		
		if (!TextUtils.isEmpty(getApkInfo())){	
			sb.append(">>>>>>>>>>>>>>>>>>>>>>APK Info Begin>>>>>>>>>>>>>>>>>>>>>>>>").append("\n")
				  .append(getApkInfo()) 
				  .append("\n<<<<<<<<<<<<<<<<<<<<<<APK Info End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		if (!TextUtils.isEmpty(getCDNInfo())){	
			sb.append(">>>>>>>>>>>>>>>>>>>>>>CDN Info Begin>>>>>>>>>>>>>>>>>>>>>>").append("\n")
				  .append(getCDNInfo()) 
				  .append("\n<<<<<<<<<<<<<<<<<<<<<<CDN Info End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		if (!TextUtils.isEmpty(getTVApiRecord())){
			sb.append(">>>>>>>>>>>>>>>>>>>>>>TVApi Record Begin>>>>>>>>>>>>>>>>>>>>>>").append("\n")
					  .append(getTVApiRecord()) 
					  .append("\n<<<<<<<<<<<<<<<<<<<<<<TVApi Record End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		if (!TextUtils.isEmpty(getClog())){
			sb.append(">>>>>>>>>>>>>>>>>>>>>>Clog Begin>>>>>>>>>>>>>>>>>>>>>>").append("\n")
					  .append(getClog()) 
					  .append("\n<<<<<<<<<<<<<<<<<<<<<<Clog End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		if (!TextUtils.isEmpty(getAdsLog())){
			sb.append(">>>>>>>>>>>>>>>>>>>>>>AdsLog Begin>>>>>>>>>>>>>>>>>>>>>>").append("\n")
					  .append(getAdsLog()) 
					  .append("\n<<<<<<<<<<<<<<<<<<<<<<AdsLog End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		// Other and HCDN put a blank line after their opening banner, unlike the sections above.
		if (!TextUtils.isEmpty(getOtherInfo())){
			sb.append(">>>>>>>>>>>>>>>>>>>>>>Other Info Begin>>>>>>>>>>>>>>>>>>>>>>").append("\n\n")
					  .append(getOtherInfo()) 
					  .append("\n<<<<<<<<<<<<<<<<<<<<<<Other Info End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		if (!TextUtils.isEmpty(getHCDNInfo())){
			sb.append(">>>>>>>>>>>>>>>>>>>>>>HCDN Info Begin>>>>>>>>>>>>>>>>>>>>>>").append("\n\n")
					  .append(getHCDNInfo()) 
					  .append("\n<<<<<<<<<<<<<<<<<<<<<<HCDN Info End<<<<<<<<<<<<<<<<<<<<<<").append("\n\n");
		}
		
		sb.append("*************************Extra Info End*************************").append("\n\n");
		
		return sb.toString();
	}
}
