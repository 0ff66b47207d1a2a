/*
 * ARouter degrade service that recovers a navigation whose route belongs to a plugin that is not
 * yet loaded. onLost maps the path to a plugin package and checks the plugin. It then either
 * registers the plugin's routes and navigates again at once, or starts an asynchronous plugin load
 * whose observer navigates again on completion. Two atomic fields coordinate this: mResolvingState
 * lets one resolution run at a time, and mResolvingObserver holds the pending observer so a newer
 * lost route can dispose it. A retry counter in the postcard extras limits each postcard to one
 * retry.
 */
package com.norlelor.video.lib.share.router;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.modulemanager.resolver.PluginConfigRegistry;
import com.norlelor.video.lib.share.modulemanager.resolver.SharedPluginResolver;
import com.norlelor.video.module.extend.helper.DisposableHelper;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.SimpleObserver;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@Route(path = "/router/retry_service")
@Keep
public class RouterRetryService implements DegradeService {
    private static final String TAG = "RouterRetryService";
    private static final boolean DEBUG = true;

    /**
     * Toast texts shown to the user: the first asks them to wait while loading, the second reports
     * that loading failed.
     */
    private static final String mMsgLoading = "正在加载中，请稍候";
    private static final String mMsgFailed = "加载失败，请稍后重试";

    private static final int NONE = 0;
    private static final int RESOLVING = 1;
    /**
     * 180 seconds, which is 180000 ms, handed to the plugin load as its timeout.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(180);

    /**
     * Holds NONE or RESOLVING. It is set to RESOLVING by compareAndSet before a resolution starts.
     * It goes back to NONE when the installed-plugin path ends, or when the observer finishes or
     * is disposed.
     */
    private final AtomicInteger mResolvingState = new AtomicInteger(NONE);
    /**
     * The observer of the pending plugin load, or null. Each observer's callbacks first
     * compareAndSet this field from themselves to null, so only the first of dispose, onError or
     * onComplete takes effect.
     */
    private final AtomicReference<RetryObserver> mResolvingObserver = new AtomicReference<>(null);

    @Override
    public void init(Context context) {

    }

    /**
     * Compat Context to Activity
     *
     * @param context context
     * @return Activity
     */
    public Activity getActivity(Context context) {
        final Activity compat = GalaContextCompatHelper.toActivity(context);
        // Falls back to the runtime's current activity when the context is not an activity or that
        // activity is finishing.
        return compat == null || compat.isFinishing() ? AppRuntimeEnv.get().getActivity() : compat;
    }

    @SuppressWarnings("all")
    @Override
    public void onLost(final Context context, final Postcard postcard) {
        if (postcard == null) {
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "onLost, path=", postcard.getPath());
        }

        final String path = postcard.getPath();
        // Maps the route path to a plugin package name; a path with no entry is not a plugin route
        // and stays lost.
        final String plugin = PluginConfigRegistry.getInstance().childRouterPackages.get(path);

        if (TextUtils.isEmpty(plugin)) {
            LogUtils.e(TAG, "The router path is not in plugin, path=", path);
            return;
        }

        // A plugin that cannot be resolved fails at once; the failure toast shows only when a
        // context was passed.
        if (!SharedPluginResolver.getInstance().isPluginReady(plugin)) {
            if (context != null) {
                IQToast.showText(mMsgFailed, 3000);
            }

            if (DEBUG) {
                LogUtils.d(TAG, "The plugin is unresolvable, path=", path);
            }
            return;
        }

        // Retry counter carried in the postcard extras. On the first loss it is 0, is set to 1
        // below, and the navigation runs again. If the route is still lost, onLost sees 1 and
        // stops, so each postcard is retried once.
        final int retryTimes = postcard.getExtras().getInt("router_retry_times", 0);
        if (retryTimes > 0) {
            LogUtils.e(TAG, "onLost, retryTimes = ", retryTimes);
            return;
        }

        //Dispose the outdated observer
        final RetryObserver olderObserver = mResolvingObserver.get();
        // Disposing the current observer resets mResolvingState to NONE, so a newer lost route
        // takes over from a load still pending instead of being refused.
        if (olderObserver != null) {
            olderObserver.dispose();
        }

        // Only one resolution runs at a time; a call that loses this race shows the loading toast
        // and drops its navigation.
        if (!mResolvingState.compareAndSet(NONE, RESOLVING)) {
            if (context != null) {
                IQToast.showText(mMsgLoading, 3000);
            }

            if (DEBUG) {
                LogUtils.e(TAG, "There is a plugin in resolving, ignored.");
            }
            return;
        }

        // The counter is set before either navigation, so a repeated loss hits the retry guard
        // above.
        postcard.withInt("router_retry_times", retryTimes + 1);
        // arouter-api hands a lost route to the degrade service only when the navigation had no
        // callback, and keeps no request code on the postcard: the retry navigates without either.
        final NavigationCallback callback = null;

        // For an installed plugin, its routes are registered and the navigation is repeated
        // synchronously. The state is reset in finally even if either step throws.
        if (SharedPluginResolver.getInstance().isPluginInstalled(plugin)) {
            if (DEBUG) {
                LogUtils.d(TAG, "The plugin has loaded, path=", path);
            }

            try {
                SharedPluginResolver.registerRoutes(plugin);
                postcard.navigation(context, callback);
            } finally {
                mResolvingState.set(NONE);
            }
            return;
        }

        // The terminal callbacks act only while this observer is still the current one, and each
        // resets the state to NONE.
        final RetryObserver observer = new RetryObserver(context) {

            @Override
            public void dispose() {
                if (mResolvingObserver.compareAndSet(this, null)) {
                    LogUtils.d(TAG, "dispose");
                    try {
                        super.dispose();
                    } finally {
                        mResolvingState.set(NONE);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (mResolvingObserver.compareAndSet(this, null)) {
                    LogUtils.d(TAG, "onFail");
                    try {
                        // The context is held weakly; once it has been collected, no toast is
                        // shown.
                        final Context ctx = getContext();
                        if (ctx != null) {
                            if (callback != null) {
                                callback.onLost(postcard);
                            }

                            IQToast.showText(mMsgFailed, 3000);
                        }
                    } finally {
                        mResolvingState.set(NONE);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (mResolvingObserver.compareAndSet(this, null)) {
                    LogUtils.d(TAG, "onSuccess");
                    try {
                        final Context ctx = getContext();
                        if (ctx != null) {
                            // Navigates again with the original context if it is still reachable;
                            // the postcard already carries retry count 1.
                            postcard.navigation(ctx, callback);
                        }
                    } finally {
                        mResolvingState.set(NONE);
                    }
                }
            }

            @Override
            public void onSubscribe(MmDisposable d) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onSubscribe");
                }
                super.onSubscribe(d);
            }
        };

        // The observer is published before the load starts, so a later onLost can find and dispose
        // it.
        if (mResolvingObserver.compareAndSet(null, observer)) {
            LogUtils.d(TAG, "onLoad");

            if (context != null) {
                // When a context was passed, the loading toast shows if installPlugin returns
                // false.
                if (!SharedPluginResolver.getInstance().installPlugin(plugin)) {
                    IQToast.showText(mMsgLoading, 3000);
                }
            }

            // The load uses the application context; the caller's context is kept only weakly in
            // the observer, for the later navigation.
            final Context applicationContext = AppRuntimeEnv.get().getApplicationContext();
            SharedPluginResolver.getInstance().loadPluginByPackageName(applicationContext, plugin, observer, TIMEOUT);
        }
    }

    /**
     * Observer base that keeps the caller's context weakly and the load subscription in an atomic
     * reference, so dispose can cancel the subscription it received.
     */
    private static class RetryObserver<T> extends SimpleObserver<T> implements MmDisposable {

        private final WeakReference<Context> contextRef;
        private final AtomicReference<MmDisposable> disposableRef;

        RetryObserver(Context context) {
            // A weak reference, so the pending load does not keep the caller's context reachable;
            // getContext returns null once that context is collected.
            contextRef = new WeakReference<Context>(context);
            disposableRef = new AtomicReference<MmDisposable>(null);
        }

        public Context getContext() {
            return contextRef.get();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(disposableRef);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(disposableRef.get());
        }

        @Override
        public void onSubscribe(MmDisposable d) {
            super.onSubscribe(d);
            // Stores the subscription that dispose later cancels through DisposableHelper.
            DisposableHelper.trySet(disposableRef, d);
        }
    }
}
