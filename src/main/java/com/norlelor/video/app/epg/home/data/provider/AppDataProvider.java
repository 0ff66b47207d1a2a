/*
 * Holds one shared, process-wide list of app entries and reads the app list from a disk-cache
 * entry under home/home_cache. addModel and clear edit the shared list, but getApps empties it
 * before reading, so models added earlier are dropped on each getApps call.
 */
package com.norlelor.video.app.epg.home.data.provider;

import com.norlelor.video.app.epg.home.data.model.AppDataInfo;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.utils.TypeUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDataProvider
{
	private List<AppDataInfo> models;
	private static final AppDataProvider INSTANCE = new AppDataProvider();
	
	private AppDataProvider()
	{
		models = new ArrayList<AppDataInfo>();
	}

	public static AppDataProvider getInstance()
	{
		return INSTANCE;
	}
	
	public void addModel(AppDataInfo model)
	{
		models.add(model);
	}
	
	public void clear()
	{
		models.clear();
	}

	// Always reloads from the disk cache; the in-memory list is returned only if reading fails.
	public List<AppDataInfo> getApps()
	{
		// Clearing first makes the size check below always true, so every call reads the cache,
		// and on failure the returned list is empty.
		models.clear();
    	if(models.size() == 0)
    	{
    		try
    		{
    			long start = System.currentTimeMillis();
    			List<AppDataInfo> mAppList = (List<AppDataInfo>) CacheHelper.getDiskCache().get(
    					"home/home_cache/app_operator.dem", TypeUtils.newListClass());
    			LogUtils.d("AppsProvider", "apps size: ", (mAppList == null ? "null" : mAppList.size()));
    			LogUtils.d("AppsProvider", "read cost: ", (System.currentTimeMillis() - start));
    			// May be null when the cache yields nothing, as the size log above allows.
    			return mAppList;
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return models;
	}
}
