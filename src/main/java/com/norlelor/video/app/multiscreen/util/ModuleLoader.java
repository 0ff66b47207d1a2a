/*
 * Gives out phone-action and other modules from ModuleManager, initializing the module system once
 * per process. getModule checks two things: whether the loader is initialized and whether the call
 * runs in the main process, judged by the context from MultiscreenManager. If either check fails,
 * a caller with mustReady false gets a do-nothing proxy that returns zero, false or null. A caller
 * with mustReady true triggers init and then queries ModuleManager. init only proceeds for an
 * Application context. It configures MMInitializer with async and remote registration outside the
 * main process, then registers "plugincenter" and "PhoneAction" and sets the initialized flag.
 * MultiscreenManager must therefore hold a context before any of this runs.
 */
package com.norlelor.video.app.multiscreen.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.module.utils.ProcessUtils;
import com.norlelor.video.module.v2.MMInitializer;
import com.norlelor.video.module.v2.ModuleManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class ModuleLoader {
	/**
	 * Set only at the end of a completed init; an early return leaves it false, so later calls try
	 * again.
	 */
	private static boolean initialized = false;

	/**
	 * Primitive return types get their zero value, for example an int method yields 0 and a
	 * boolean method yields false. Object and void returns get null.
	 */
	private static Object defaultReturnValue(Method method) {
		if (method.getReturnType() == byte.class) {
			return (byte) 0;
		}
		if (method.getReturnType() == char.class) {
			return (char) 0;
		}
		if (method.getReturnType() == short.class) {
			return (short) 0;
		}

		if (method.getReturnType() == int.class) {
			return 0;
		}

		if (method.getReturnType() == boolean.class) {
			return false;
		}

		if (method.getReturnType() == long.class) {
			return 0L;
		}

		if (method.getReturnType() == float.class) {
			return 0f;
		}

		if (method.getReturnType() == double.class) {
			return 0d;
		}
		return null;
	}

	// Proxy whose methods do nothing and return default values, used while the module is not available.
	private static <T extends Object> T createStubProxy(final Class<T> name) {
		@SuppressWarnings("unchecked")
		T proxy = (T) Proxy.newProxyInstance(name.getClassLoader(),
				new Class<?>[] { name }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method,
							Object[] args) {
						return defaultReturnValue(method);
					}
				});
		return proxy;
	}

	/**
	 * Outside the main process even an initialized loader takes this branch. mustReady then calls
	 * init, which returns at once if already initialized, and the module is fetched anyway.
	 */
	public static <T extends Object> T getModule(boolean mustReady, Class<T> name) {
		T module;

		if (!isMainProcess()||
				(!initialized)){
			if (mustReady)
				init(MultiscreenManager.getInstance().getContext());
			else
				return createStubProxy(name);
		}
		module = ModuleManager.getModule(name);

		return module;
	}

	public static void init(Context context) {
		// A non-Application context skips initialization, but getModule with mustReady still goes
		// on to query ModuleManager.
		if (!(context instanceof Application))
			return;
		if (initialized)
			return;

		Application app = (Application) context;
		boolean isMainThread;
        String mainProcessName;
		String currentProcessName;
        mainProcessName=context.getPackageName();
        currentProcessName = ProcessUtils.getCurrentProcessName(context);
		// Compares the current process name with the package name, the same test isMainProcess
		// makes through ActivityManager.
		isMainThread= TextUtils.equals(currentProcessName,mainProcessName);
		MMInitializer mInitializer = new MMInitializer.Builder()
				.context(app)
				.processName(currentProcessName)
				.enableEventMetro(false)
				.enableCable(false)
				.isDebug(true)
				.setKeepAlive(false)
				.setRegisterAsync(!isMainThread)
				.setRegisterRemote(!isMainThread)
				.build();
		mInitializer.init();

		// Modules are registered only after mInitializer.init() has run.
		ModuleManager.registerModules("plugincenter");

		ModuleManager.registerModules("PhoneAction");

		initialized = true;
	}

	/**
	 * Looks for this pid among the running processes with a name equal to the package name. Any
	 * exception, such as a missing context, gives false.
	 */
	private static boolean isMainProcess() {
		Context context = MultiscreenManager.getInstance().getContext();
		try {
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			String mainProcessName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info.pid == android.os.Process.myPid() && info.processName.equals(mainProcessName))
					return true;
			}
		}catch (Exception e){

		}
		return false;
	}
}
