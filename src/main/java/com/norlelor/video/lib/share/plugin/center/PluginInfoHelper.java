/*
 * Wraps the plugin center module, looked up through ModuleKeeper on each call, for install and
 * load checks, service process ids, loaded-plugin info and native library paths, and serialises
 * plugin loading per package name. load keeps a PluginLoadState for each name in a static map
 * under the class lock. The first caller starts a load, callers arriving while it runs are queued,
 * and callers after a success are answered at once. After a failure a new attempt starts, until
 * ten attempts have been made. Each attempt ends through the module's result callback or a timeout
 * on the main thread, whichever reaches notifyLoadResult first while listeners are still queued.
 */
package com.norlelor.video.lib.share.plugin.center;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.plugincenter.api.IPluginLoadCallback;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginInfoHelper {
    /**
     * Keyed by plugin package name; load and notifyLoadResult touch it only inside synchronized
     * (PluginInfoHelper.class) blocks.
     */
    private static final HashMap<String, PluginLoadState> loadStates = new HashMap();
    /**
     * Bound to the main looper, so timeout tasks posted here run on the main thread whatever
     * thread called load.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final boolean testVcsEnabled = SecretManager.getInstance().getPropOnOff("test_plugin_vcs");

    public interface LoadCallback {
        void onError();

        void onSuccess();
    }

    private static class PluginLoadState {
        /**
         * Counts started attempts, the first one included; load refuses to start another once a
         * failed state shows 10.
         */
        int loadAttempts;
        // 0 = loading, 1 = loaded, 2 = failed
        int loadState;
        /**
         * Callbacks waiting on the attempt in progress; notifyLoadResult empties the list when it
         * delivers a result.
         */
        List<LoadCallback> listeners;

        PluginLoadState() {
            this.loadState = 0;
            this.listeners = new ArrayList();
        }
    }

    private static class LoadTimeoutTask implements Runnable {
        private String packageName;

        /**
         * One task is created for each started attempt, so removeCallbacks in load's result
         * handler cancels only that attempt's timeout.
         */
        public LoadTimeoutTask(String pkgName) {
            this.packageName = pkgName;
        }

        public void run() {
            LogUtils.e("PluginCenterHelper", new Object[]{"load Plugin ", this.packageName, " timeout!"});
            // A timeout goes through the same path as a failed module result, so queued callbacks
            // get onError and the state becomes 2.
            PluginInfoHelper.notifyLoadResult(this.packageName, false);
        }
    }

    /**
     * Listeners are copied and cleared under the lock and called outside it, so a callback can
     * call load again without touching the list being iterated. With no listener queued, the
     * state is left unchanged and nobody is notified.
     */
    private static void notifyLoadResult(String packageName, boolean success) {
        Object[] list;
        synchronized (PluginInfoHelper.class) {
            PluginLoadState state = loadStates.get(packageName);
            if (state == null || ListUtils.isEmpty(state.listeners)) {
                LogUtils.w("PluginCenterHelper", new Object[]{"Plugin ", packageName, " load success, but there is no listener!"});
                return;
            }
            // For example, a timeout for a name with two queued callbacks sets state 2 and both
            // get onError; a module result arriving afterwards, with no new attempt queued, finds
            // the queue empty and changes nothing.
            state.loadState = success ? 1 : 2;
            list = state.listeners.toArray();
            state.listeners.clear();
        }
        if (success) {
            LogUtils.i("PluginCenterHelper", new Object[]{"Plugin ", packageName, " load success!"});
            for (Object callback : list) {
                if (callback != null) {
                    ((LoadCallback) callback).onSuccess();
                }
            }
        } else {
            LogUtils.e("PluginCenterHelper", new Object[]{"Plugin ", packageName, " load failed!"});
            for (Object callback : list) {
                if (callback != null) {
                    ((LoadCallback) callback).onError();
                }
            }
        }
    }

    private static Object getFieldValue(Class targetClass, Object object, String name) throws IllegalAccessException, NoSuchFieldException {
        Field targetField = targetClass.getDeclaredField(name);
        targetField.setAccessible(true);
        return targetField.get(object);
    }

    /**
     * Returns null when the module is missing; otherwise the module's answer is passed through.
     */
    public static PluginLiteInfo getLoadedPluginInfo(Context context, String packagename) {
        IPluginCenterApi pc = ModuleKeeper.getModule(ModuleSpec.of(IPluginCenterApi.class));
        if (pc == null) {
            LogUtils.e("PluginCenterHelper", "The 'PluginCenter' module is null.");
            return null;
        }
        return pc.getLoadedPluginInfo(context, packagename);
    }

    private static Object getPathList(Object classLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getFieldValue(Class.forName("dalvik.system.BaseDexClassLoader"), classLoader, "pathList");
    }

    /**
     * Returns the first native library directory whose absolute path contains packageName as a
     * substring, or "" for an empty name, no match or any reflection failure; a name like "a.b"
     * also matches a path containing "a.b.c".
     */
    public static String getPluginLibraryPath(String packageName) {
        LogUtils.i("PluginCenterHelper", "getPluginLibraryPath >> package = " + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            // If this class's loader isn't a BaseDexClassLoader, reading pathList throws, and the
            // catch below turns that into "".
            Object pathList = getPathList(PluginInfoHelper.class.getClassLoader());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<File> nativeLibraryDirectories = (List) getFieldValue(pathList.getClass(), pathList, "nativeLibraryDirectories");
                LogUtils.i("PluginCenterHelper", "getPluginLibraryPath >> nativeLibraryDirectories = " + nativeLibraryDirectories);
                if (!ListUtils.isEmpty(nativeLibraryDirectories)) {
                    for (File file : nativeLibraryDirectories) {
                        if (file.getAbsolutePath().contains(packageName)) {
                            return file.getAbsolutePath();
                        }
                    }
                }
            } else {
                File[] files = (File[]) getFieldValue(pathList.getClass(), pathList, "nativeLibraryDirectories");
                LogUtils.i("PluginCenterHelper", "getPluginLibraryPath >> nativeLibraryDirectories = " + files);
                if (!ListUtils.isArrayEmpty(files)) {
                    for (File file : files) {
                        LogUtils.i("PluginCenterHelper", "getPluginLibraryPath >> file path = " + file.getAbsolutePath());
                        if (file.getAbsolutePath().contains(packageName)) {
                            return file.getAbsolutePath();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("PluginCenterHelper", "getPluginLibraryPath >> get Plugin Library Path exception, e ", e);
        }
        LogUtils.i("PluginCenterHelper", "getPluginLibraryPath >> get Plugin Library Path failed!");
        return "";
    }

    /**
     * Gives -1 when the module is missing; otherwise the module's value is returned as is.
     */
    public static int getServiceProcessPid(@NonNull String pgkName) {
        IPluginCenterApi pc = ModuleKeeper.getModule(ModuleSpec.of(IPluginCenterApi.class));
        if (pc == null) {
            LogUtils.e("PluginCenterHelper", "The 'PluginCenter' module is null.");
            return -1;
        }
        return pc.getServiceProcessPid(pgkName);
    }

    /**
     * Answers with the module's isPluginInstalled and hands it the callback; isReady calls this
     * with a null callback. Returns false when the module is missing.
     */
    public static boolean install(@NonNull String pkgName, IPluginInstallCallback callback) {
        IPluginCenterApi pc = ModuleKeeper.getModule(ModuleSpec.of(IPluginCenterApi.class));
        if (pc == null) {
            LogUtils.e("PluginCenterHelper", "The 'PluginCenter' module is null.");
            return false;
        }
        return pc.isPluginInstalled(pkgName, callback);
    }

    /**
     * The plugin is ready to load: the plugin center holds it installed (answered at once, no callback).
     */
    public static boolean isReady(@NonNull String pkgName) {
        return install(pkgName, null);
    }

    /**
     * The plugin is installed in this process: the plugin center has loaded it.
     */
    public static boolean isInstalled(@NonNull String pkgName) {
        IPluginCenterApi pc = ModuleKeeper.getModule(ModuleSpec.of(IPluginCenterApi.class));
        if (pc == null) {
            LogUtils.e("PluginCenterHelper", "The 'PluginCenter' module is null.");
            return false;
        }
        return pc.isPluginLoaded(AppRuntimeEnv.get().getApplicationContext(), pkgName);
    }

    /**
     * Decides under the lock from the stored state, then acts outside it using local copies.
     * Trace: a first call stores attempts 1 and starts a load; a call during loading is queued;
     * after a failure with attempts 3, a call resets the state, stores 4 and loads again; with
     * attempts 10 it gets onError at once; after a success it gets onSuccess at once.
     */
    public static void load(@NonNull final String pluginName, LoadCallback callback) {
        // These locals snapshot the stored state; left at 0 for a new name, they send execution to
        // the load-starting branch below.
        int loadAttempts = 0;
        int loadState = 0;
        synchronized (PluginInfoHelper.class) {
            PluginLoadState pluginLoadState = loadStates.get(pluginName);
            if (pluginLoadState == null) {
                pluginLoadState = new PluginLoadState();
                pluginLoadState.loadState = 0;
                pluginLoadState.loadAttempts++;
                // notifyLoadResult ignores a result when the queue is empty, so the callback is
                // queued even if null, so that this attempt's result still sets the state.
                pluginLoadState.listeners.add(callback);
                loadStates.put(pluginName, pluginLoadState);
            } else {
                loadState = pluginLoadState.loadState;
                if (pluginLoadState.loadState == 0) {
                    LogUtils.i("PluginCenterHelper", new Object[]{"Plugin ", pluginName, " is loading, add callback to the listener queue!"});
                    if (callback != null) {
                        pluginLoadState.listeners.add(callback);
                    }
                    // A load is already running, so no second one is started; notifyLoadResult
                    // answers the queued callback when that load ends.
                    return;
                } else if (pluginLoadState.loadState == 2) {
                    // The count is copied before the increment, so a retry from 9 passes the check
                    // below with 9 while 10 is stored.
                    loadAttempts = pluginLoadState.loadAttempts;
                    if (pluginLoadState.loadAttempts < 10) {
                        LogUtils.i("PluginCenterHelper", new Object[]{"try to load Plugin ", pluginName, " , add callback to the listener queue!"});
                        pluginLoadState.loadState = 0;
                        pluginLoadState.loadAttempts++;
                        // notifyLoadResult already cleared the queue when it set state 2, so only
                        // the new callback remains. A null callback is queued too, as on the first
                        // start, so the result still ends the loading state.
                        pluginLoadState.listeners.clear();
                        pluginLoadState.listeners.add(callback);
                    }
                }
            }
        }
        if (loadState == 1) {
            LogUtils.i("PluginCenterHelper", new Object[]{"Plugin ", pluginName, " is loaded!"});
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (loadState != 2 || loadAttempts < 10) {
            IPluginCenterApi pc = ModuleKeeper.getModule(ModuleSpec.of(IPluginCenterApi.class));
            if (pc == null) {
                // With no module the attempt fails at once: every queued callback, this one
                // included, gets onError, the state becomes 2 and the attempt still counts.
                notifyLoadResult(pluginName, false);
                LogUtils.e("PluginCenterHelper", new Object[]{"Plugin ", pluginName, " load failed,The 'PluginCenter' module is null."});
                return;
            }
            final LoadTimeoutTask timeoutTask = new LoadTimeoutTask(pluginName);
            // 180000 ms is three minutes; if no matching result arrives by then, LoadTimeoutTask
            // reports failure.
            mainHandler.postDelayed(timeoutTask, 180000);
            LogUtils.i("PluginCenterHelper", new Object[]{"start loading Plugin ", pluginName});
            pc.loadPluginByPackageName(AppRuntimeEnv.get().getApplicationContext(), pluginName, new IPluginLoadCallback() {
                public void onResult(String packageName, boolean success) {
                    // Results for other package names are ignored, which leaves this attempt's
                    // timeout pending.
                    if (pluginName.equals(packageName)) {
                        PluginInfoHelper.mainHandler.removeCallbacks(timeoutTask);
                        PluginInfoHelper.notifyLoadResult(packageName, success);
                        // Only when the test property is on and the load succeeded, a toast shows
                        // the plugin name and the module's version for it.
                        if (PluginInfoHelper.testVcsEnabled && success) {
                            IQToast.showText("插件加载成功：" + pluginName + "_" + pc.getPluginVersion(pluginName), 3500);
                        }
                    }
                }
            });
        } else {
            // The attempts are used up: the module isn't called and only this caller gets onError,
            // without touching the queue.
            LogUtils.e("PluginCenterHelper", new Object[]{"Plugin ", pluginName, " is aready load failed more than ", Integer.valueOf(loadAttempts), " times,No longer load this plugin!"});
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public static boolean canLoadPlugin(String pkgName) {
        return true;
    }
}
