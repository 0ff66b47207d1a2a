/*
 * Collects startup options in a fluent Builder and applies them in one pass through init(). init
 * copies capacity and fail-fast into the static MMConfigHolder fields and installs any logger,
 * monitor and thread pool the builder supplies. It then hands the context and process options to
 * ModuleManager, followed by cable, EventMetro and lifecycle setup. When auto-registration is on,
 * modules are registered last, and on the synchronous path subscribers are too. The static
 * MMConfigHolder.sMMInited flag is set only after every step, so later init calls return at once.
 */
package com.norlelor.video.module.v2;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.module.GlobalModuleAutoRegister;
import com.norlelor.video.module.GlobalSubscriberAutoRegister;
import com.norlelor.video.module.utils.APMUtils;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.utils.ThreadUtils;

@Keep
public class MMInitializer {

    /**
     * Held by reference, not copied: init reads the builder's fields when it runs, so setters
     * called after build() but before init() still take effect.
     */
    private Builder mBuilder;

    public MMInitializer(Builder builder) {
        mBuilder = builder;
    }

    private void initConfig() {
        MMConfigHolder.sInitCapacity = mBuilder.mInitCapacity;
        MMConfigHolder.sFailFast = mBuilder.mFailFast;
    }

    /**
     * Matches only on exact equality with the package name; TextUtils.equals treats two nulls as
     * equal and a null against a non-null as unequal.
     */
    private boolean isHostProcess(Context context, String processName) {
        return TextUtils.equals(processName, context.getPackageName());
    }

    public void init() {
        // Only a completed init sets this flag, so an init that throws partway leaves it false and
        // the next call repeats every step.
        if (MMConfigHolder.sMMInited) {
            return;
        }

        // Runs first so MMConfigHolder holds the builder's capacity and fail-fast values before
        // any ModuleManager setup below.
        initConfig();
        // Called unconditionally, so it passes false when isDebug was never called.
        LogUtils.setDebug(mBuilder.mDebug);
        // Each null check leaves the utility's existing logger, monitor or thread pool in place
        // when the builder did not supply one.
        if (mBuilder.mLogger != null) {
            LogUtils.setLogger(mBuilder.mLogger);
        }
        if (mBuilder.mMonitor != null) {
            APMUtils.setMonitor(mBuilder.mMonitor);
        }
        if (mBuilder.mThreadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.mThreadPool);
        }

        if (mBuilder.mEnableCable) {
            initCableIfNeed(mBuilder.mContext);
        }

        // context(...) must have been called: ModuleManager.init calls getPackageName on this
        // value, and the auto-register branch below does too.
        Application app = mBuilder.mContext;
        ModuleManager.init(app,
                mBuilder.mProcessName,
                mBuilder.mKeepAlive,
                mBuilder.mRegisterAsync,
                mBuilder.mRegisterRemote,
                mBuilder.mDelegateProvider);
        ModuleManager.initCable(mBuilder.mEnableCable);
        ModuleManager.setUseEventMetroForBiz(mBuilder.mEnableEventMetro);
        // Argument order is the splash activity first, then the value set by postSplashActivity.
        ModuleManager.initEventMetro(mBuilder.mSplashActivity, mBuilder.mMainActivity);
        ModuleManager.registerLifecycle(app, mBuilder.mLifecycleCallback);

        if (mBuilder.mAutoRegister) {
            String packageName = app.getPackageName();
            // The async path registers only modules and leaves MMConfigHolder.sEventInited
            // untouched here; subscriber registration is not started from this branch.
            if (mBuilder.mEnableAsyncRegister) {
                GlobalModuleAutoRegister.registerModulesAsync(app, packageName);
            } else {
                // Only the synchronous path marks events as initialised, and it does so before
                // modules and then subscribers are registered.
                MMConfigHolder.sEventInited = true;
                GlobalModuleAutoRegister.registerModules(app, packageName);
                GlobalSubscriberAutoRegister.registerSubscribers(app, packageName);
            }
        }

        // Set last so the guard at the top of init only trips after every step above has returned.
        MMConfigHolder.sMMInited = true;
    }

    private void initCableIfNeed(Application context) {
    }

    /**
     * Each setter stores one value and returns this for chaining; nothing is validated until init
     * uses the values.
     */
    @Keep
    public static class Builder {

        private Application mContext;

        private String mMainActivity;

        private String mSplashActivity;

        private Application.ActivityLifecycleCallbacks mLifecycleCallback;

        private boolean mEnableEventMetro = true;

        private boolean mEnableCable = true;

        private boolean mDebug = false;

        private boolean mAutoRegister = false;

        private int mRetryTimes = 5;

        private boolean mBindToHost = false;

        private String mProcessName;

        private LogUtils.ILog mLogger;

        private APMUtils.IMonitor mMonitor;

        private ThreadUtils.IThreadPool mThreadPool;

        /**
         * Only consulted when mAutoRegister is true.
         */
        private boolean mEnableAsyncRegister = false;

        private boolean mKeepAlive = true;

        private boolean mRegisterAsync = true;

        private boolean mRegisterRemote = true;

        /**
         * Default matches MMConfigHolder.sInitCapacity's own default of 16, so an untouched
         * builder leaves that value unchanged.
         */
        private int mInitCapacity = 16;

        private boolean mFailFast = false;

        private boolean mDelegateProvider = true;

        /**
         * Set the main activity of the application.
         */
        public Builder postSplashActivity(@NonNull String mainActivity) {
            // Stored as mMainActivity, which init passes to ModuleManager.initEventMetro after the
            // splash activity.
            this.mMainActivity = mainActivity;
            return this;
        }

        /**
         * Set the Application Context.
         */
        public Builder context(@NonNull Application context) {
            this.mContext = context;
            return this;
        }

        /**
         * Set the splash activity of the application.
         */
        public Builder splashActivity(@NonNull String splashActivity) {
            this.mSplashActivity = splashActivity;
            return this;
        }

        /**
         * Set the lifecycle callbacks.
         */
        public Builder lifecycleCallback(
                Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
            this.mLifecycleCallback = lifecycleCallbacks;
            return this;
        }

        /**
         * Whether EventMetro is used for business. Default is true.
         */
        public Builder enableEventMetro(boolean isApp) {
            this.mEnableEventMetro = isApp;
            return this;
        }

        /**
         * Enable cable. Default is true.
         */
        public Builder enableCable(boolean enable) {
            this.mEnableCable = enable;
            return this;
        }

        /**
         * Whether run in debug mode. Default is false.
         */
        public Builder isDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        /**
         * Whether run autoRegister modules. Default is false.
         */
        public Builder autoRegister(boolean auto) {
            this.mAutoRegister = auto;
            return this;
        }

        public Builder retryTimes(int times) {
            this.mRetryTimes = times;
            return this;
        }

        /**
         * Bind in host Process or not. Default is false.
         */
        public Builder bindToHost(boolean bind) {
            this.mBindToHost = bind;
            return this;
        }

        /**
         * Which Process are you in.
         */
        public Builder processName(@NonNull String processName) {
            this.mProcessName = processName;
            return this;
        }

        /**
         * Used to print the log.
         */
        public Builder initLogger(LogUtils.ILog logger) {
            this.mLogger = logger;
            return this;
        }

        /**
         * Used to report monitoring data.
         */
        public Builder initMonitor(APMUtils.IMonitor monitor) {
            this.mMonitor = monitor;
            return this;
        }

        /**
         * Used for internal tasks.
         */
        public Builder initThreadPool(ThreadUtils.IThreadPool threadPool) {
            this.mThreadPool = threadPool;
            return this;
        }

        /**
         * Enable async autoRegister modules.
         * Default is false.
         */
        public Builder enableAsyncRegister(boolean enable) {
            this.mEnableAsyncRegister = enable;
            return this;
        }

        /**
         * Set keep alive for service.
         * Default is true.
         */
        public Builder setKeepAlive(boolean keepAlive) {
            this.mKeepAlive = keepAlive;
            return this;
        }

        /**
         * Register in new thread.
         * Default is true.
         */
        public Builder setRegisterAsync(boolean async) {
            this.mRegisterAsync = async;
            return this;
        }

        /**
         * Register for remote process in current process or not.
         * Default is true.
         */
        public Builder setRegisterRemote(boolean registerRemote) {
            this.mRegisterRemote = registerRemote;
            return this;
        }

        /**
         * Specifies the initial capacity for MM.
         * Default is 16.
         */
        public Builder initCapacity(int initCapacity) {
            // Any int, including zero or a negative number, is accepted here and copied as is into
            // MMConfigHolder.sInitCapacity by init.
            this.mInitCapacity = initCapacity;
            return this;
        }

        /**
         * Fail Fast.
         * Default is false.
         */
        public Builder failFast(boolean failFast) {
            this.mFailFast = failFast;
            return this;
        }

        /**
         * Take over when creating a cross-process Module.
         * Default is true.
         */
        public Builder setDelegateProvider(boolean delegateProvider) {
            this.mDelegateProvider = delegateProvider;
            return this;
        }

        /**
         * Creates a new initializer.
         *
         * @return A new MMInitializer.
         */
        public MMInitializer build() {
            // Passes this builder itself, so initializers built from one builder share its later
            // changes; once any init completes, every later init returns immediately.
            return new MMInitializer(this);
        }
    }
}
