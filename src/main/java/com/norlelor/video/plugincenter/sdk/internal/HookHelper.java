/*
 * Reaches into this process's ActivityThread by reflection to fetch its main Handler, install an
 * interceptor callback on that Handler, or swap its Instrumentation for an InstrumentationWrapper
 * around the current one. Each method looks up the ActivityThread from the host context and logs
 * the outcome. Any exception is caught and logged with its message, so callers get null or a
 * silent no-op instead of a throw.
 */
package com.norlelor.video.plugincenter.sdk.internal;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.video.plugincenter.sdk.PluginManager;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;

public class HookHelper {

	public static final String TAG = "HookHelper";

	/**
	 * 获取ActivityThread的Handler
	 */
	public static Handler hookActivityThreadHandler(Context hostContext) {
		Handler handler = null;
		try {
			ActivityThread activityThread = (ActivityThread) PluginUtil.getActivityThread(hostContext);
			handler = Reflector.with(activityThread).method("getHandler").call();
			PluginDebugLog.runtimeLog(TAG, "inject PluginActivityThreadHandler success!!");
		} catch (Exception e) {
			PluginDebugLog.error(TAG, "inject PluginActivityThreadHandler failed!! e = " + e.getMessage());
		}
		// Stays null if the ActivityThread lookup or the getHandler call threw.
		return handler;
	}

	/**
	 * 为H设置一个新的CallBack
	 */
	public static void hookActivityThreadMessageHandler(Context hostContext, HandlerCallbackInterceptor callback) {
		try {
			ActivityThread activityThread = (ActivityThread) PluginUtil.getActivityThread(hostContext);
			Handler handler = Reflector.with(activityThread).method("getHandler").call();
			// Handler.dispatchMessage checks mCallback before handleMessage, so the interceptor
			// sees each message first. Any callback already set on the Handler is overwritten.
			Reflector.with(handler).field("mCallback").set(callback);
			PluginDebugLog.runtimeLog(TAG, "inject PluginActivityThreadHandlerCallback success!!");
		} catch (Exception e) {
			PluginDebugLog.error(TAG, "inject PluginActivityThreadHandlerCallback failed!! e = " + e.getMessage());
		}
	}

	/**
	 * 将ActivityThread的Instrumentation替换成自己的的
	 */
	public static InstrumentationWrapper hookInstrumentation(Context hostContext, PluginManager pluginManager) {
		InstrumentationWrapper instrumentationWrapper = null;
		try {
			ActivityThread activityThread = (ActivityThread) PluginUtil.getActivityThread(hostContext);
			Instrumentation originInstrumentation = activityThread.getInstrumentation();
			// The wrapper receives the original Instrumentation, obtained just above, before it
			// replaces it.
			instrumentationWrapper = new InstrumentationWrapper(pluginManager, originInstrumentation);
			// If this set throws, the wrapper is already assigned and is still returned, although
			// ActivityThread keeps its old Instrumentation.
			Reflector.with(activityThread).field("mInstrumentation").set(instrumentationWrapper);
			PluginDebugLog.runtimeLog(TAG, "inject my Instrumentation success!!");
		} catch (Exception e) {
			PluginDebugLog.error(TAG, "inject my Instrumentation failed!! e = " + e.getMessage());
		}
		return instrumentationWrapper;
	}
}
