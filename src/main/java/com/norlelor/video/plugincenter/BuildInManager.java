/*
 * Reads plugin descriptions bundled as JSON files in the app assets. getPackageList takes the
 * names of the ".json" files under the "pluginapp" folder. For each name, getPlugins reads the
 * asset that PluginConfig.getBuildInPlugin maps it to and parses it with
 * PluginListInfo.parsePluginJson, keeping the result only when it matches that package.
 */
package com.norlelor.video.plugincenter;

import android.content.Context;

import com.norlelor.basecore.utils.FileUtils;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.util.PluginConfig;
import com.norlelor.video.plugincenter.util.VersionUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class BuildInManager {

	private Context context;

	public BuildInManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns a plugin only when the parsed list holds exactly one entry and its package name
	 * equals the requested one; otherwise it returns null.
	 */
	private CertainPlugin getBuildInPluginExt(Context context, String packageName) {
		String buildInPluginInfo = getBuildInPluginInfo(context, packageName);

		PluginListInfo pluginListInfo = PluginListInfo.parsePluginJson(buildInPluginInfo, "assets",
				VersionUtils.getTargetAppVersion(false));

		if (pluginListInfo != null
				&& pluginListInfo.certainPlugins != null
				&& pluginListInfo.certainPlugins.size() == 1) {

			CertainPlugin certainPlugin = pluginListInfo.certainPlugins.get(0);

			if (packageName.equals(certainPlugin.getPackageName())) {
				return certainPlugin;
			}
		}
		return null;
	}

	/**
	 * Reads the whole asset into a string in 1024-char chunks. On IOException it returns null, and
	 * both streams are closed in either case.
	 */
	private String getBuildInPluginInfo(Context context, String packageName) {
		String str = null;
		InputStreamReader inputStream = null;
		StringWriter stringWriter = null;
		try {
			inputStream = new InputStreamReader(context.getAssets().open(PluginConfig.getBuildInPlugin(packageName)));
			stringWriter = new StringWriter();
			char[] buffer = new char[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) > 0) {
				stringWriter.write(buffer, 0, len);
			}
			str = stringWriter.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			FileUtils.closeQuietly(inputStream);
			FileUtils.closeQuietly(stringWriter);
		}
		return str;
	}
	
	
	/**
	 * split takes ".json" as a regular expression. For example, "com.a.b.json" yields "com.a.b".
	 * If listing fails, an empty list is returned.
	 */
	public List<String> getPackageList() {
        List<String> packageList = new ArrayList<>();
        try {
            String[] fileList = context.getAssets().list("pluginapp");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].endsWith(".json")) {
                        String[] fileNames = fileList[i].split(".json");
                        if (fileNames.length > 0) {
                            packageList.add(fileNames[0]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packageList;
    }
	
	/**
	 * Adds one entry per listed file, including null when getBuildInPluginExt finds no single
	 * matching plugin.
	 */
	public List<CertainPlugin> getPlugins(){
		List<CertainPlugin> certainPlugins = new ArrayList<>();
		List<String> packageList = getPackageList();
		for (String packageName : packageList) {
			CertainPlugin certainPlugin = getBuildInPluginExt(context, packageName);
			certainPlugins.add(certainPlugin);
		}
		return certainPlugins;
	}
	
}
