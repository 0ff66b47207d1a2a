package com.norlelor.video.proxy;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.androidN.ApplicationLifeCycle;
import com.norlelor.video.helper.ModuleManagerHelper;
import com.norlelor.video.hook.DexInstallManager;
import com.norlelor.video.lifecycle.AppLifeCycleManager;
import com.norlelor.video.plugincenter.binder.IApplicationBinder;
import com.norlelor.video.plugincenter.binder.IBinderWrapper;
import com.norlelor.video.selector.BinderConstants;
import com.norlelor.video.selector.Selector;

/**
 * The application's lifecycle as HostApp sees it, handed on to the "application" binder that
 * Selector picks. Until the dex is installed the stages are only recorded; AppLifeCycleManager
 * replays them once the install succeeded.
 */
@Keep
public class ApplicationProxy extends ApplicationLifeCycle {
    private static final ApplicationProxy sInstance = new ApplicationProxy();
    private IApplicationBinder mBinder;

    public static ApplicationProxy getInstance() {
        return sInstance;
    }

    @Override
    public void onAttachBaseContext(Context base, Application app) {
        super.onAttachBaseContext(base, app);
        if (!DexInstallManager.getInstance().isDexInstalled()) {
            Log.d(TAG, "dex not installed yet, wait for it");
            AppLifeCycleManager.getInstance().startAppLifeCycleListening();
            return;
        }
        PluginEnv.init(app);
        // The module system of this process first: the selector asks the HostBuild module whether the APK is new.
        ModuleManagerHelper.initModuleManager(app);
        IBinderWrapper wrapper = Selector.select(BinderConstants.Type.APPLICATION_BINDER, base);
        mBinder = wrapper == null ? null : IApplicationBinder.Wrapper.asInterface(wrapper.getInterface());
        if (mBinder != null) {
            mBinder.attach(app);
            mBinder.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mBinder != null) {
            mBinder.onCreate();
        }
    }
}
