/*
 * Wraps PluginInfoHelper for installing plugins, checking whether they are installed or ready, and
 * loading them, and it registers route maps for a child plugin's compile modules.
 * loadPluginByPackageName reports its result through a TimeoutObserver that wraps the caller's
 * observer. The wrapper hands itself downstream as the disposable and delivers at most one
 * terminal event: onComplete, onError and run each take the observer with getAndSet(null). An
 * already installed package completes at once. Otherwise PluginInfoHelper.load runs on the main
 * thread, and its callback either registers routes and completes or reports an
 * IllegalStateException.
 */
package com.norlelor.video.lib.share.modulemanager.resolver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.core.RouteMapRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.MainThreadHelper;
import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;

import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class SharedPluginResolver {
    private static final SharedPluginResolver INSTANCE = new SharedPluginResolver();
    /**
     * Bound to the main looper so that plugin loads requested from other threads run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SharedPluginResolver getInstance() {
        return INSTANCE;
    }

    public boolean installPlugin(String packageName) {
        return installPlugin(packageName, null);
    }

    public boolean isPluginInstalled(String packageName) {
        return PluginInfoHelper.isInstalled(packageName);
    }

    public boolean isPluginReady(String packageName) {
        return PluginInfoHelper.isReady(packageName);
    }

    /**
     * Looks only in the child-plugin configs. An unknown package, or a host package, registers
     * nothing. Each compile module name gets its own RouteMapRegister, whose route map is then
     * registered.
     */
    public static void registerRoutes(String packageName) {
        List<String> compileModules;
        BuildPluginConfig pluginConfig = PluginConfigRegistry.getInstance().childPlugins.get(packageName);
        if (pluginConfig != null && (compileModules = pluginConfig.getCompileModules()) != null) {
            for (String moduleName : compileModules) {
                RouteMapRegister.register(new RouteMapRegister(moduleName).getRouteMap());
            }
        }
    }

    private SharedPluginResolver() {
    }

    public boolean installPlugin(String packageName, IPluginInstallCallback iPluginInstallCallback) {
        return PluginInfoHelper.install(packageName, iPluginInstallCallback);
    }

    /**
     * The inherited reference holds the downstream observer. Clearing it is how both disposal and
     * terminal events stop any further delivery.
     */
    private class TimeoutObserver<T> extends AtomicReference<MmObserver<T>> implements MmObserver<T>, Runnable, MmDisposable {
        private boolean _isDisposed = false;
        private final String _packageName;

        private TimeoutObserver(String packageName, MmObserver<T> mmObserver) {
            super(mmObserver);
            this._packageName = packageName;
        }

        @Override
        public void dispose() {
            set(null);
            this._isDisposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this._isDisposed;
        }

        @Override // com.norlelor.video.module.extend.rx.MmObserver
        public void onComplete() {
            // getAndSet(null) makes this the only terminal event. A later onError or run finds
            // null and does nothing.
            MmObserver<T> mmObserver = getAndSet(null);
            if (mmObserver != null) {
                mmObserver.onComplete();
            }
        }

        @Override // com.norlelor.video.module.extend.rx.MmObserver
        public void onError(Throwable th) {
            MmObserver<T> mmObserver = getAndSet(null);
            if (mmObserver != null) {
                mmObserver.onError(th);
            }
        }

        @Override // com.norlelor.video.module.extend.rx.MmObserver
        public void onNext(T t) {
            // Uses get rather than getAndSet, so values keep flowing until a terminal event or a
            // dispose clears the observer.
            MmObserver<T> mmObserver = get();
            if (mmObserver != null) {
                mmObserver.onNext(t);
            }
        }

        /**
         * Hands this wrapper to the downstream as its disposable, so the downstream can cancel
         * before any loading starts.
         */
        public void onSubscribe() {
            MmObserver<T> mmObserver = get();
            if (mmObserver != null) {
                mmObserver.onSubscribe(this);
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            LogUtils.e("SharedPluginResolver", "Plugin load timeout, packageName=", this._packageName);
            MmObserver<T> mmObserver = getAndSet(null);
            if (mmObserver != null) {
                mmObserver.onError(new TimeoutException("Plugin load timeout."));
            }
        }

        @Override
        public void onSubscribe(MmDisposable mmDisposable) {
            // An upstream disposable that arrives after this wrapper is disposed is disposed at
            // once. One that arrives earlier is not stored.
            if (mmDisposable != null && isDisposed()) {
                mmDisposable.dispose();
            }
        }
    }

    /**
     * The timeout argument is not used here. An installed plugin completes at once. Otherwise
     * the plugin is loaded on the main thread, and success registers its routes before completing.
     */
    public void loadPluginByPackageName(Context context, final String packageName, MmObserver mmObserver, long timeout) {
        final TimeoutObserver timeoutObserver = new TimeoutObserver(packageName, mmObserver);
        // Must come before the isDisposed check, because disposing inside the downstream's
        // onSubscribe is what causes the method to skip all work.
        timeoutObserver.onSubscribe();
        if (!timeoutObserver.isDisposed()) {
            // An installed package completes without loading and without registering routes.
            if (PluginInfoHelper.isInstalled(packageName)) {
                timeoutObserver.onComplete();
                return;
            }
            final PluginInfoHelper.LoadCallback loadCallback = new PluginInfoHelper.LoadCallback() {
                @Override
                public void onError() {
                    LogUtils.d("SharedPluginResolver", "Plugin load failed packageName=", packageName);
                    timeoutObserver.onError(new IllegalStateException("Plugin load failed"));
                }

                @Override
                public void onSuccess() {
                    LogUtils.d("SharedPluginResolver", "Plugin load success, packageName=", packageName);
                    // Routes are registered before completion, so the downstream can rely on them
                    // as soon as it sees onComplete.
                    SharedPluginResolver.registerRoutes(packageName);
                    timeoutObserver.onComplete();
                }
            };
            LogUtils.i("SharedPluginResolver", "loadPluginByPackageName, packageName=", packageName);
            // Calls load directly when already on the main thread, which avoids the extra delay of
            // a posted task; otherwise it posts the same call to the main looper.
            if (MainThreadHelper.isMainThread()) {
                PluginInfoHelper.load(packageName, loadCallback);
            } else {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginInfoHelper.load(packageName, loadCallback);
                    }
                });
            }
        }
    }
}
