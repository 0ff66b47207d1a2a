/*
 * Sets up the module when the process starts. onCreate passes the application context to
 * initialize. initialize registers a service factory with the shared registry, then registers this
 * module's route map. It then submits two startup tasks, first then second, to the shared init
 * executor, and finally registers the key event manager.
 */
package com.norlelor.video.app.opr;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.RouteMapRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.accessibility.KeyEventManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;

public class OprApplication extends Application
{
	private static final String TAG = "OprApplication";

	/**
	 * 路由初始化方法
	 */
	private void routerInit() {
        // The route map is built for the group name a_opr and then registered globally.
        RouteMapRegister registerA = new RouteMapRegister("a_opr");

        RouteMapRegister.register(registerA.getRouteMap());
	}

	/**
	 * The context argument is not read; every step goes through global registries and singletons.
	 */
	public void initialize(Context context)
	{
		LogUtils.i(TAG, "initialize()");

        // Lookups through the registry must use this exact key to find the factory.
        InterfaceWrapperRegistry.getInstance().register("oprInterfaceFactory", new OprInterfaceFactory());

		routerInit();

		GetInterfaceTools.getIInit().execute(OprInitTasks.getFirstTask());
		GetInterfaceTools.getIInit().execute(OprInitTasks.getSecondTask());

		KeyEventManager.getInstance().register();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

        initialize(getApplicationContext());
	}
}
