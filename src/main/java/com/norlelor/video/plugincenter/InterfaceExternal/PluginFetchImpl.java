/*
 * Fetches plugin lists from the host process once PluginController is initialized, starting
 * initialization and waiting for its init-over broadcast when needed. fetch asks the controller
 * for the host plugin list and uses a temporary observer to persist the result and mark the host
 * plugins installed before reporting success. fetchRemotePlugin asks for the common plugin list.
 * Calls from any other process return without doing anything or calling back.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.module.plugincenter.api.IPluginFetch;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.PluginPersistenceManager;
import com.norlelor.video.plugincenter.observer.EmptyPluginObserver;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;

@Module(
		value = "PluginFetch",
		api = IPluginFetch.class,
		v2 = true,
		process = "MAIN"
)
@Keep
public class PluginFetchImpl extends BasePluginFetchModule {
	private static final String TAG = "PluginFetchImpl";
	private static volatile PluginFetchImpl sInstance;

	@SingletonMethod(false)
	public static PluginFetchImpl getInstance() {
		if (sInstance == null) {
			synchronized (PluginFetchImpl.class) {
				if (sInstance == null) {
					sInstance = new PluginFetchImpl();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void fetch(final IPluginInstallCallback callback) {
		// Outside the host process, the callback is never invoked.
		if (!ProcessHelper.isHostProcess(PluginEnv.getApplicationContext())) {
			return;
		}
		final PluginController instance = PluginController.getInstance();

		if (instance.hasInitialized()) {
			PluginDebugLog.runtimeLog(TAG, "invokePlugin plugin center init success");
			fetchHostPluginList(PluginEnv.getApplicationContext(), callback);
		} else {
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The receiver unregisters before checking the action, so it handles at most
					// one broadcast.
					context.unregisterReceiver(this);
					if ("plugin_center_module_init_over".equals(intent.getAction())) {
						fetchHostPluginList(context, callback);
					}
				}
			};
			PluginEnv.getApplicationContext().registerReceiver(receiver, new IntentFilter("plugin_center_module_init_over"));
			PluginController.getInstance().init(PluginEnv.getApplicationContext());
			PluginDebugLog.runtimeLog(TAG, "PluginController has not initialized, wait to init over");
		}
	}

	/**
	 * Adds the observer before requesting the list, so a notification that arrives during the
	 * request is not missed.
	 */
	private void fetchHostPluginList(final Context context, final IPluginInstallCallback callback) {

		PluginController.getInstance().addPluginObserver(new EmptyPluginObserver() {
			@Override
			public void onHostPluginAllInstalledChange(@NonNull PluginListInfo pluginInfo) {
				// Notifications without list JSON are skipped, and the observer stays registered
				// to wait for one that carries data.
				if (pluginInfo.pluginListJson == null) {
					return;
				}
				// Removing itself on the first notification with JSON makes the observer one-shot,
				// so the persistence and the callback run once per fetch.
				PluginController.getInstance().removePluginObserver(this);
				PluginDebugLog.runtimeLog(TAG, "fetchHostPluginList");

				PluginPersistenceManager.setHostPluginsConfig(context, pluginInfo.pluginListJson.toString());
				// DynamicLoaderImpl.isOneApk later reads this stored HOST_INSTALLED value and
				// stops treating the host as a single APK, unless that process sees a new build
				// first.
				PluginPersistenceManager.setHostAllInInstalled(context, PluginConstance.HOST_INSTALLED);
				PluginPersistenceManager.createMainProcessLoadFile(context);

				// Only success is reported here; the callback is not called if no notification
				// with JSON arrives.
				if (callback != null) {
					callback.onResult(true);
				}
                PluginPingbackSender.pluginFetchSuccess(true);
			}

			@Override
			public boolean careAboutStateChange(@NonNull PluginConfigurationInstance pluginInstance) {
				// Returning true lets this observer receive state changes for every plugin
				// instance.
				return true;
			}
		});

		PluginController.getInstance().fetchHostPluginList();
	}

	@Override
	public void fetchRemotePlugin(final IPluginInstallCallback callback) {
		if (!ProcessHelper.isHostProcess(PluginEnv.getApplicationContext())) {
			return;
		}
		final PluginController instance = PluginController.getInstance();
		// Uses the same wait-for-init pattern as fetch, but requests the common plugin list with
		// an empty argument and reports nothing back.
		if (instance.hasInitialized()) {
			PluginDebugLog.runtimeLog(TAG, "fetchRemotePlugin, initialize");
			PluginController.getInstance().fetchCommonPluginList("");
		} else {
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					context.unregisterReceiver(this);
					if ("plugin_center_module_init_over".equals(intent.getAction())) {
						PluginController.getInstance().fetchCommonPluginList("");
					}
				}
			};
			PluginEnv.getApplicationContext().registerReceiver(receiver, new IntentFilter("plugin_center_module_init_over"));
			PluginController.getInstance().init(PluginEnv.getApplicationContext());
			PluginDebugLog.runtimeLog(TAG, "fetchRemotePlugin: PluginController has not initialized, wait to init over.");
		}
	}

}
