/*
 * Starts the host plugin load once per process and passes its result to waiting callers.
 * loadPlugin holds the instance lock while it checks the status. UNDEFINE queues the callback and
 * starts a background thread, LOADING only queues it, and COMPLETE answers the callback at once.
 * The thread runs HostPluginLoadStarter.loadHost. On success the main thread records app versions,
 * installs content providers, marks COMPLETE, posts a launch event and drains the queue with
 * success. On failure the saved host state is cleared, the status goes back to UNDEFINE and the
 * queue drains with failure.
 */
package com.norlelor.video.plugincenter.start;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PerformanceUtils;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.module.plugincenter.event.LifecycleApplicationLaunchBefore;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.HostPluginLoadStarter;
import com.norlelor.video.plugincenter.InterfaceExternal.PluginProviderImpl;
import com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl;
import com.norlelor.video.plugincenter.PluginPersistenceManager;
import com.norlelor.video.plugincenter.crash.PluginTracker;
import com.norlelor.video.plugincenter.crash.StartUpCrashMonitor;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.sdk.internal.Constants;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class HostPluginStarter {

	private static final String TAG = "HostPluginStarter";
	/**
	 * Caller tag from the first loadPlugin call only; later calls never replace it, and every
	 * pingback sent by load uses it.
	 */
	private String from = null;
	/**
	 * Extra pingback data, taken from the first four-argument loadPlugin call that passes a
	 * non-empty value.
	 */
	private String extrPingback = "";

	/**
	 * Callbacks waiting for the load in progress; each load outcome drains and empties the queue,
	 * so each queued callback is told once.
	 */
	private ConcurrentLinkedQueue<PluginCallback> mPluginCallbacks = new ConcurrentLinkedQueue<PluginCallback>();
	/**
	 * Volatile so getStatus and isPluginLoadComplete see writes made on the loader and main
	 * threads without taking the lock.
	 */
	private volatile int mPluginLoadStatus = HostPluginStatus.UNDEFINE;

	private static class SingletonHandler {
		private static HostPluginStarter sSingleton = new HostPluginStarter();
	}

	public static HostPluginStarter getInstance() {
		return SingletonHandler.sSingleton;
	}

	/**
	 * 异步加载插件
	 */
	private void loadPluginAsync(final Context context) {
		// Set before the thread starts and while loadPlugin still holds the lock, so a concurrent
		// loadPlugin sees LOADING and only queues its callback instead of starting a second load.
		mPluginLoadStatus = HostPluginStatus.LOADING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(context);
			}
		}).start();
	}

	private void load(final Context context) {
		PerformanceUtils.start();
		final long startTime = SystemClock.elapsedRealtime();
		StartupInfoImpl.getInstance().setStartTime(startTime);
		PluginPingbackSender.hostLaunchStart(from);
		HostPluginLoadStarter.loadHost(context, new CommonCallback<Boolean>() {
			@Override
			public void onCallback(Boolean aBoolean) {
				long endTime = SystemClock.elapsedRealtime();
				long epgAppCostTime = getApplicationCostTime();
				// Time spent making the EPG application is subtracted; for example, start 1000,
				// end 4000 and 500 ms of application time give 2500 ms.
				long costTime = endTime - startTime - epgAppCostTime;
				PluginDebugLog.log(TAG, "pluginManager load plugin:" + aBoolean
						+ ", ProcessName -> " + ProcessHelper.getCurrentProcessName(context));
				// The host process removes the main-process load marker whatever the outcome.
				if (ProcessHelper.isHostProcess(context)) {
					PluginPersistenceManager.deleteMainProcessLoadFile(context);
				}
				if (aBoolean) {
					PerformanceUtils.end("all plugin load cost time");
					PluginDebugLog.runtimeLog(TAG, "PerformanceUtils: all plugin load cost time(exclude application) " + costTime + "ms.");
					StartupInfoImpl.getInstance().setPluginLoadInterval(costTime);
					StartUpCrashMonitor.getInstance().end();
					PluginPingbackSender.hostLaunchSuccess(from);
					// The rest of the success work runs on the main thread, so the callbacks
					// drained by postSuccess are told there.
					runMainThread(new Runnable() {
						@Override
						public void run() {
							// The previously saved version is read into LAST_APP_VERSION before
							// the current version overwrites it.
							PluginConstance.LAST_APP_VERSION = PluginPersistenceManager
									.getAppVersion(context);
							PluginUtil.installContentProviders(PluginEnv.getApplication());
							String currentAppVersion = PluginProviderImpl.getInstance()
									.getAppVersion();
							PluginPersistenceManager.saveAppVersion(context, currentAppVersion);
							// COMPLETE is set before the queue drains, so a loadPlugin arriving
							// now answers its callback directly rather than queuing it.
							mPluginLoadStatus = HostPluginStatus.COMPLETE;

							LifecycleApplicationLaunchBefore lifecycleApplicationLaunchBefore = new LifecycleApplicationLaunchBefore();
							lifecycleApplicationLaunchBefore.application = PluginEnv
									.getApplication();
							lifecycleApplicationLaunchBefore.processName= ProcessHelper
									.getCurrentProcessName(PluginEnv.getApplication());
							ModuleManager.postEvent(lifecycleApplicationLaunchBefore);

							postSuccess();
						}
					});
				} else {
					// On failure the status goes back to UNDEFINE, so a later loadPlugin call
					// starts a new load.
					clearPluginConfig(context);
					// Holding the lock keeps loadPlugin from queuing a callback between the status
					// reset and the drain, so no caller is left waiting.
					synchronized (HostPluginStarter.this) {
						mPluginLoadStatus = HostPluginStatus.UNDEFINE;
						postFailure();
					}
					PluginPingbackSender.hostLaunchFailed(from);
					PluginTracker.sendHostPluginsLoadErrorLog();
				}
			}
		});
	}

	/**
	 * Only the host process marks the load as failed, resets the install flag to not installed and
	 * drops the load marker.
	 */
	private void clearPluginConfig(Context context) {
		if (ProcessHelper.isHostProcess(context)) {
			PluginPersistenceManager.setHostLoadError(context, true);
			PluginPersistenceManager.setHostAllInInstalled(context,
					PluginConstance.HOST_NOT_INSTALLED);
			PluginPersistenceManager.deleteMainProcessLoadFile(context);
		}
	}


	public static long getApplicationCostTime() {
		long epgAppCostTime = StartupInfoImpl.getInstance().getMakeApplicationTime(
				Constants.EPG_PKG_NAME);
		PluginDebugLog.runtimeLog(TAG, "epgAppCostTime -> " + epgAppCostTime);
		return epgAppCostTime;
	}

	private void onSuccess(PluginCallback callback) {
		if (callback != null) {
			callback.onPluginLoadSuccess();
		}
	}

	private void onFailure(PluginCallback callback) {
		if (callback != null) {
			callback.onPluginLoadFailure();
		}
	}

	/**
	 * Synchronized so that loadPlugin cannot add a callback while the queue is being drained.
	 */
	private synchronized void postSuccess() {
		while (!mPluginCallbacks.isEmpty()) {
			PluginCallback callback = mPluginCallbacks.poll();
			onSuccess(callback);
		}
	}

	private void postFailure() {
		while (!mPluginCallbacks.isEmpty()) {
			PluginCallback callback = mPluginCallbacks.poll();
			onFailure(callback);
		}
	}

	public void addCallback(PluginCallback callback) {
		this.mPluginCallbacks.add(callback);
	}


	public int getStatus() {
		return mPluginLoadStatus;
	}

	private void runMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public boolean isPluginLoadComplete() {
		return mPluginLoadStatus == HostPluginStatus.COMPLETE;
	}

	/**
	 * Keeps extrPingback only when none is stored yet and the new value is non-empty, then hands
	 * off to the three-argument overload.
	 */
	public boolean loadPlugin(@NonNull Context context, PluginCallback callback, String from, String extrPingback) {
		if (TextUtils.isEmpty(this.extrPingback) && !TextUtils.isEmpty(extrPingback)) {
			this.extrPingback = extrPingback;
		}
		return loadPlugin(context, callback, from);
	}

	/**
	 * @return true 表示插件已经加载完成, 其它情况为false
	 */
	public synchronized boolean loadPlugin(@NonNull Context context, PluginCallback callback, String from) {
		boolean isProcessLoadCompleteFile = PluginPersistenceManager.hasMainProcessLoadFile(context);
		String status = codeToString(mPluginLoadStatus);
		PluginDebugLog.log(TAG, "start load plugin, from -> " + from
				+ ", plugin status -> " + status
				+ ", process name -> " + ProcessHelper.getCurrentProcessName(context)
				+ ", has main process load file -> " + isProcessLoadCompleteFile);
		PluginPingbackSender.trackCustomEvent(status, String.valueOf(isProcessLoadCompleteFile), from, extrPingback);

		// A non-host process that finds the main-process load marker kills itself and returns
		// false without touching the status or the callback.
		if (!ProcessHelper.isHostProcess(context) && isProcessLoadCompleteFile) {
			ProcessHelper.killMyself(context);
			return false;
		}

		if (this.from == null) {
			this.from = from;
		}
		boolean retVal = false;

		// The case labels are the HostPluginStatus values 1, 2 and 4; any other status leaves the
		// callback unanswered and returns false.
		switch (mPluginLoadStatus) {
			case 1:
				addCallback(callback);
				loadPluginAsync(context);
				break;
			case 2:
				addCallback(callback);
				break;
			case 4:
				onSuccess(callback);
				retVal = true;
				break;
			default:
				break;
		}
		return retVal;
	}

	/**
	 * Names a status value for logs and pingbacks; an unknown value gives an empty string.
	 */
	private String codeToString(int code) {
		String result = "";
		switch (code) {
			case 1:
				result = "UNDEFINE";
				break;
			case 2:
				result = "LOADING";
				break;
			case 4:
				result = "COMPLETE";
				break;
			default:
				break;
		}
		return result;
	}

}
