/*
 * Contract for objects that read upload switches from a string-keyed map.
 */
package com.norlelor.report.sdk.core.upload.config;

import java.util.Map;

public interface UploadOption
{
	/**
	 * Parse upload option information.
	 */
	public void parseUploadOptionMap(Map<String, Object> uploadOption);
}
