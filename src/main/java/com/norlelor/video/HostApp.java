/*
 * Acts as the host Application: it patches the WebView asset path and the class loader, installs
 * MultiDex on releases before Lollipop, then builds its collaborators by reflection from class
 * names. Each collaborator comes from createObject and is kept only if it implements the expected
 * interface, so any field may stay null. attachBaseContext runs these steps in a fixed order.
 * Outside processes whose name contains "pushservice", it hands the base context to the
 * application proxy and registers the proxy with the lifecycle manager. onCreate later forwards to
 * the same proxy.
 */
package com.norlelor.video;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.androidN.AndroidNPatcher;
import com.norlelor.video.androidN.ApplicationLifeCycle;
import com.norlelor.video.androidN.IAppLifeCycleManager;
import com.norlelor.video.androidN.IDexInstallManager;
import com.norlelor.video.androidN.IHostAppHelper;
import com.norlelor.video.androidN.WebViewPatcher;
import com.norlelor.video.helper.LensHelper;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;

/**
 * 宿主代理
 */
@Keep
public class HostApp extends Application {
    private static final String TAG = "HostApp";
    /**
     * Each of these four is set only when its reflective creation returns an object of the
     * matching interface; otherwise it stays null, which is why every use checks for null first.
     */
    private IAppLifeCycleManager mAppLifeCycleManager;
    private ApplicationLifeCycle mApplicationLifeCycle;
    private IHostAppHelper mHostAppHelper;
    private IDexInstallManager mDexInstallManager;

    /**
     * Holds the first HostApp constructed; later instances do not replace it.
     */
    private static HostApp sApp;

    private void createAppLifeCycleManager() {
        Log.d(TAG, "createAppLifeCycleManager");
        // 通过 动态加载方法创建 该 Object 对象
        Object appLifeCycleManagerObj = createObject("com.norlelor.video.lifecycle.AppLifeCycleManager");
        if (appLifeCycleManagerObj != null && appLifeCycleManagerObj instanceof IAppLifeCycleManager) {
            mAppLifeCycleManager = (IAppLifeCycleManager) appLifeCycleManagerObj;
        }
    }

    private void createApplicationProxy() {
        Log.d(TAG, "createApplicationProxy");
        Object applicationObj = createObject("com.norlelor.video.proxy.ApplicationProxy");
        if (applicationObj != null && applicationObj instanceof ApplicationLifeCycle) {
            mApplicationLifeCycle = (ApplicationLifeCycle) applicationObj;
        }
    }

    /**
     * Loads the class without running its static initializer, then invokes its public static
     * no-argument getInstance, which initializes the class. Each of the four caught reflective
     * failures is printed and turned into a null return, so callers treat null as not available.
     */
    private Object createObject(String injectableClazz) {
        try {
            Log.d(TAG, "classloader is " + this.getClassLoader());
            return Class.forName(injectableClazz, false, this.getClassLoader()).getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HostApp() {
        Log.d(TAG, "[start performance], hostApp");
        // A second construction only prints a stack trace instead of throwing, so that instance is
        // still created.
        if (sApp != null) {
            new IllegalStateException("HostApp has been created!").printStackTrace();
        } else {
            sApp = this;
        }
    }

    private void createDexInstallManager() {
        Log.d(TAG, "createDexInstallManager");
        Object obj = createObject("com.norlelor.video.hook.DexInstallManager");
        if (obj != null && obj instanceof IDexInstallManager) {
            mDexInstallManager = (IDexInstallManager) obj;
        }
    }

    /**
     * create host app helper
     */
    private void createHostAppHelper(Context context) {
        Log.d(TAG, "createHostAppHelper");
        Object helperObj = createObject("com.norlelor.video.helper.HostAppHelper");
        if (helperObj != null && helperObj instanceof IHostAppHelper) {
            mHostAppHelper = (IHostAppHelper) helperObj;
            mHostAppHelper.initialize(context);
        }
    }

    private boolean isFirstStart(Context context) {
        if (mHostAppHelper != null) {
            return mHostAppHelper.isFirstStart(context);
        }
        return false;
    }

    private boolean isMainProcess(Context context) {
        if (mHostAppHelper != null) {
            return mHostAppHelper.isMainProcess(context);
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Runs before super.attachBaseContext, so it works on the incoming base context directly.
        new WebViewPatcher().addWebViewAssetPath(base);
        super.attachBaseContext(base);

        //创建放大镜
        new LensHelper(this);

        // The cast requires the current class loader to be a PathClassLoader; it runs before any
        // createObject call, so those lookups use this.getClassLoader() as it stands after the
        // patch.
        AndroidNPatcher.replaceClassloader(this, (PathClassLoader) this.getClassLoader());
        Log.i(TAG, "SDK_INT -> " + Build.VERSION.SDK_INT
                + ", SUPPORT_ASYNC_MULTI_DEX -> " + com.norlelor.video.BuildConfig.SUPPORT_ASYNC_MULTI_DEX
                + ", GIT_BRANCH_NAME -> " + com.norlelor.video.BuildConfig.GIT_BRANCH_NAME
                + ", GIT_REVISION -> " + com.norlelor.video.BuildConfig.GIT_REVISION
                + ", GIT_DATE -> " + com.norlelor.video.BuildConfig.GIT_DATE);
        // From API 21 (Lollipop) MultiDex.install is skipped and the reported install time is 0.
        // On older releases the elapsed milliseconds of MultiDex.install are passed instead; for
        // example, a start of 1000 and an end of 1350 gives 350.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createHostAppHelper(base);
            createDexInstallManager();
            if (mDexInstallManager != null) {
                mDexInstallManager.onDexInstalledSuccess(base, 0);
            }
        } else {
            // 计算 MultiDex 安装耗时
            long startTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "start time = " + startTime);
            MultiDex.install(this);
            long durationTime = SystemClock.elapsedRealtime() - startTime;
            // Created only after MultiDex.install, so the reflective lookups can reach classes
            // placed in secondary dex files.
            createHostAppHelper(base);
            createDexInstallManager();
            if(mDexInstallManager != null) {
                mDexInstallManager.onDexInstalledSuccess(base, durationTime);
            }

        }

        // pushservice 进程不创建应用代理
        String processName = ProcessHelper.getCurrentProcessName(base);
        // A null process name counts as a non-pushservice process, so the proxy is still created.
        if (processName == null || !processName.contains("pushservice")) {
            createApplicationProxy();
            // 针对android的生命周期,分别在不同的生命周期中执行不同的方法。
            createAppLifeCycleManager();
            Log.d(TAG,"mAppLifeCycleManager -> " + mAppLifeCycleManager);
            if (mAppLifeCycleManager != null) {
                // 注册android生命周期的对象
                mAppLifeCycleManager.registerLifeCycle(mApplicationLifeCycle);
            }
            if (mApplicationLifeCycle != null) {
                mApplicationLifeCycle.onAttachBaseContext(base, this);
            }
        }
    }

    private void dexInstall(Context context) {
        mDexInstallManager.init(context);
        mDexInstallManager.install(context);
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to this Application itself when the framework returns null.
        Context context = super.getApplicationContext();
        if (context != null) {
            return context;
        }
        return this;
    }


    @Override
    public Context getBaseContext() {
        Log.d(TAG, "get base context");
        Context result = super.getBaseContext();

        // Unwraps one level: when the base context is itself a ContextWrapper, its own base is
        // returned instead.
        if (result instanceof ContextWrapper) {
            result = ((ContextWrapper) result).getBaseContext();
            return result;
        }
        return result;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "on create");

        super.onCreate();
        // The proxy is null in pushservice processes or when its class could not be created; then
        // onCreate does only the framework work.
        if (mApplicationLifeCycle != null) {
            mApplicationLifeCycle.onCreate();
        }
    }
}
