package com.norlelor.report.sdk.core.upload.config;

import java.util.Map;

public interface UploadExtraInfo
{
	/**
	 * Parse extra information
	 */
	public void parseUploadExtraInfoMap(Map<String, Object> uploadExtra);
	
	/**
	 * Convert to string
	 */
	@Override
	public String toString();
}
