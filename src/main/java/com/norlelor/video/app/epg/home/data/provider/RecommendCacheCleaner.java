/*
 * Deletes the quit-APK recommendation cache file from the app's private files directory through a
 * stateless singleton. The path is rebuilt from the application context on each call, and the
 * boolean from File.delete is not checked, so a missing file goes unreported.
 */
package com.norlelor.video.app.epg.home.data.provider;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.File;

public class RecommendCacheCleaner
{
	private static final RecommendCacheCleaner INSTANCE = new RecommendCacheCleaner();

	private RecommendCacheCleaner()
	{
	}

	public static RecommendCacheCleaner getInstance()
	{
		return INSTANCE;
	}

	public void deleteQuitApkCache()
	{
		String quitApkRecommendCache = AppRuntimeEnv.get().getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ File.separator + "home/home_cache/recommend_list_quit_apk.dem";
		File quitApkRecommendCacheFile = new File(quitApkRecommendCache);
		quitApkRecommendCacheFile.delete();
	}
}
