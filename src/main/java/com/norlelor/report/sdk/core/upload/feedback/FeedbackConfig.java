/*
 * Default feedback endpoint addresses, shared with subclasses in this package; callers resolve
 * each one through DomainProvider.getReplacedDomain before connecting.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import com.norlelor.report.sdk.domain.DomainProvider;

public class FeedbackConfig {
	static String uploadUrl = "http://feedback.report.example/f/b/u.html";
	static String suggestUrl = "http://feedback.report.example/f/b/s.html";

	protected static String dataUrl = "http://data.report.example/";

	// 反馈页面地址
	static String pageUrl = "http://feedback.report.example/f/b/p.html";
	
	/**
	 * Resolved anew on every call rather than cached.
	 */
	public static String getPageUrl(){
		return DomainProvider.getInstance().getReplacedDomain(pageUrl);
	}

}
