/*
 * Reports version strings for the app and for host plugins. getAppVersion follows
 * DynamicLoaderImpl's single-APK decision: in single-APK mode it returns the host build version,
 * and otherwise the version of the plugin named by Constants.EPG_PKG_NAME. Plugin versions come
 * from the loaded plugin when there is one, falling back to the host plugin list persisted by the
 * fetch step.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.plugincenter.api.IPluginProvider;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.PluginPersistenceManager;
import com.norlelor.video.plugincenter.sdk.PluginManager;
import com.norlelor.video.plugincenter.sdk.internal.Constants;
import com.norlelor.video.plugincenter.sdk.internal.PluginLoadedApk;

@Module(
		value = "PluginProvider",
		api = IPluginProvider.class,
		v2 = true,
		process = "MAIN"
)
@Keep
public class PluginProviderImpl extends BasePluginProviderModule {
	private static final String TAG = "PluginProviderImpl";
	private static volatile PluginProviderImpl sInstance;

	@SingletonMethod(false)
	public static PluginProviderImpl getInstance() {
		if (sInstance == null) {
			synchronized (PluginProviderImpl.class) {
				if (sInstance == null) {
					sInstance = new PluginProviderImpl();
				}
			}
		}
		return sInstance;
	}

	@Override
	public String getAppVersion() {
		String version;
		// isOneApk caches its answer per process, so the branch taken here does not change after
		// the first call.
		if(!DynamicLoaderImpl.getInstance().isOneApk(PluginEnv.getApplicationContext())) {
			PluginLoadedApk loadedApk = PluginManager.getInstance(PluginEnv.getApplicationContext()).
					getLoadedPlugin(Constants.EPG_PKG_NAME);
			if (loadedApk != null) {
				version = loadedApk.getVersion();
			} else {
				// The plugin is not loaded yet, so the version is read from the persisted plugin
				// list; this yields an empty string if the package is absent.
				version = getPluginVersion(Constants.EPG_PKG_NAME);
			}
		} else {
			version = ModuleManager.getModule("HostBuild", IHostBuild.class).getHostVersion();
		}
		Log.d(TAG, "app version = " + version);
		return version;
	}

	@Override
	public String getHostPluginVersion(String pkgName) {
		// Null or empty package names return an empty string without any lookup or logging.
		String version = "";
		if (pkgName != null && !"".equals(pkgName)) {
			PluginLoadedApk loadedApk = PluginManager.getInstance(PluginEnv.getApplicationContext()).
					getLoadedPlugin(pkgName);
			if (loadedApk != null) {
				version = loadedApk.getVersion();
			} else {
				version = getPluginVersion(pkgName);
			}
			Log.d(TAG, "plugin version = " + version+"，by pkg name : " + pkgName);
		}
		return version;
	}

	private PluginProviderImpl(){

	}

	/**
	 * Scans the persisted list's certainPlugins, comparing each entry's highest-version
	 * configuration by package name, and returns the pluginVer of the first match. With no key, no
	 * stored list, an empty list or no match, the result is an empty string.
	 */
	private String getPluginVersion(String key) {
		String version ="";
		if (key != null && !"".equals(key)) {
			PluginListInfo pluginListInfo = PluginPersistenceManager.getHostPluginJson(PluginEnv.getApplicationContext());
			if (pluginListInfo != null && !CollectionsUtil.isEmpty(pluginListInfo.certainPlugins)) {
				for (CertainPlugin plugin : pluginListInfo.certainPlugins) {
					if (key.equals(plugin.getHighestVersionPluginConfigurationInstance().packageName)) {
						version = plugin.getHighestVersionPluginConfigurationInstance().pluginVer;
						break;
					}
				}
			}
			Log.d(TAG, "epg version = " + version);
		}
		return version;
	}
}
