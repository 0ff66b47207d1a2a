/*
 * Intercepts module API invocations and routes the call through a component dispatcher when a
 * local module's code lives in a separately packaged plugin. If the dispatcher reports the module
 * not ready, the plugin load is started. Calls with no invocation data, remote modules, modules
 * with no plugin package, and single-APK installs pass straight to the source observable. One
 * shared instance built on the application context is used.
 */
package com.norlelor.video.lib.share.modulemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.plugin.DynamicLoadHelper;
import com.norlelor.video.lib.share.modulemanager.resolver.PluginLookup;
import com.norlelor.video.lib.share.modulemanager.resolver.SharedPluginResolver;
import com.norlelor.video.module.extend.component.ComponentDispatcher;
import com.norlelor.video.module.extend.component.ComponentManager;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleSpec;

import java.util.concurrent.TimeUnit;

/**
 * rx interceptor to dispatch interface invocation to plugin.
 */
@SuppressLint("LongLogTag")
public class PluginDispatchInterceptor<T> extends InterceptObservable<T, T> {

    /**
     * This one instance is shared across all type parameters V and keeps the application context
     * obtained in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static PluginDispatchInterceptor instance;

    /**
     * Three minutes, or 180000 ms, passed to loadPluginByPackageName as its timeout.
     */
    private static final long timeoutMillis = TimeUnit.MINUTES.toMillis(3);

    private final Context context;

    public static <V> PluginDispatchInterceptor<V> getInstance() {
        // The second check inside the lock stops a thread that waited on the lock from building
        // another instance.
        if (instance == null) {
            synchronized (PluginDispatchInterceptor.class) {
                if (instance == null) {
                    instance = new PluginDispatchInterceptor(AppRuntimeEnv.get().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public PluginDispatchInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public int getPriority() {
        return super.getPriority();
    }

    @Override
    protected void intercept(MmObservable<? extends T> source, MmObserver<? super T> observer) {
        MmInvocation mmInvocation = source.getInvocation();
        if (mmInvocation == null) {
            source.subscribe(observer);
            return;
        }

        ModuleSpec moduleSpec = mmInvocation.getModuleSpec();
        if (moduleSpec.isRemoteModule()) {
            source.subscribe(observer);
            return;
        }

        String moduleName = moduleSpec.getModuleName();
        String packageName = PluginLookup.getInstance().getPackageNameByModule(moduleName);
        if (TextUtils.isEmpty(packageName) || new DynamicLoadHelper().isOneApk(context)) {
            source.subscribe(observer);
            return;
        }

        ComponentDispatcher dispatcher = ComponentManager.getInstance().getOrCreateDispatcher(moduleSpec);
        // When checkComponent reports the module not ready, the plugin is loaded by package name
        // with this dispatcher and the timeout. On this path intercept never subscribes the source
        // itself.
        boolean isModuleReady = dispatcher.checkComponent(source, observer);

        if (!isModuleReady) {
            SharedPluginResolver.getInstance().loadPluginByPackageName(context, packageName, dispatcher, timeoutMillis);
        }
    }
}
