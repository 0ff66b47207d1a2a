/*
 * Holds the shared tracker base addresses and a public on/off flag. Each getter resolves its
 * address through DomainProvider on every call, so nothing is cached here.
 */
package com.norlelor.report.sdk.core.upload.tracker;

import com.norlelor.report.sdk.domain.DomainProvider;

public class TrackerSenderBase
{
    protected static String dataBaseUrl = "http://data.video.example/";
    private static String collectUrl = "http://tracker.sns.example/naja/log/collect_log";
    private static String updateUrl = "http://tracker.sns.example/naja/log/update_log";
	public static boolean enabled = true;

	public static String getCollectUrl()
	{
			return DomainProvider.getInstance().getReplacedDomain(collectUrl);
	}

	public static String getUpdateUrl()
	{
			return DomainProvider.getInstance().getReplacedDomain(updateUrl);
	}
}
