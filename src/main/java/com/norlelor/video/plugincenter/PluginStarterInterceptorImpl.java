/*
 * Intercepts plugin launches to report two progress phases to a caller's StartPluginCallback.
 * Before a start, a one-shot broadcast receiver and a main-thread handler report the loading
 * phase: an ongoing notice after a delay, then done or error once a load-result broadcast arrives.
 * When a start fails, handleException gets the plugin ready. It downloads a known plugin and the
 * plugins it relies on, or it fetches the plugin list for an unknown one, and then registers an
 * observer with PluginController. That observer turns each state of the plugin into phase-1
 * callbacks, installs or downloads again as needed, and in the installed state stops observing and
 * calls PluginStarter.invokePlugin.
 */
package com.norlelor.video.plugincenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.api.StartPluginCallback;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.RelyOnPluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.state.BasePluginState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadFailedState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadedState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadingState;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.module.plugincenter.bean.state.InstallingState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.UninstalledState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallingState;
import com.norlelor.video.plugincenter.ipc.IPCBean;
import com.norlelor.video.plugincenter.observer.EmptyPluginObserver;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.util.PluginConfig;

import java.io.File;
import java.util.Map;

public class PluginStarterInterceptorImpl implements PluginStarter.Interceptor {
    /**
     * Error codes passed to StartPluginCallback.onPhases1Error by the observer in handleException.
     */
    public static final int ERROR_CODE_NULL = 0;
    public static final int ERROR_CODE_PLUGIN_INSTALL_FAILED = 1; // 安装失败
    public static final int ERROR_CODE_PLUGIN_NOT_EXIST = 2; // 插件不存在
    public static final int ERROR_CODE_PLUGIN_LIST_FETCH_FAILED = 3; // 插件表获取失败
    public static final int ERROR_CODE_PLUGIN_DOWNLOAD_FAILED = 4; // 下载失败
    public static final int ERROR_CODE_PLUGIN_UNINSTALLED = 5; // 卸载中、卸载失败或已卸载

    /**
     * Values passed as updateStep to processPhases1Callback: UPDATE_LIST_FETCHED after a list
     * fetch and UPDATE_STATE_CHANGED on a state change.
     */
    public static final int UPDATE_INIT_STATE = 0;
    public static final int UPDATE_LIST_FETCHED = 1;
    public static final int UPDATE_STATE_CHANGED = 2;
    public static final int UPDATE_SERVICE_CHANGED = 3;

    private static final String TAG = "PluginStarterInterceptorImpl";

    /**
     * Bound to the main looper, so phase-2 callbacks run on the main thread whichever thread posts
     * the message.
     */
    private static class PluginBootHandler extends Handler {
        static final int BEGAN_SHOW_PROGRESS_STEP = 300;
        static final int DISMISS_PROGRESS_STEP = 3000;

        /**
         * Message.what codes; handlePluginBootProgress posts the literal 0, which is
         * PHASE2_ONGOING.
         */
        static final int PHASE2_ONGOING = 0;
        static final int PHASE2_ERROR = 1;
        static final int PHASE2_OVER = 2;

        /**
         * Replaced on every start, so messages still queued from an earlier start go to whatever
         * callback is set when they are handled.
         */
        private StartPluginCallback callback;

        public PluginBootHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            // With no callback set, queued messages are dropped.
            if (null == callback) {
                return;
            }
            switch (msg.what) {
                case PHASE2_ONGOING:
                    callback.onPhases2Ongoing();
                    break;
                case PHASE2_ERROR:
                    // A missing or non-String obj is reported as an empty string.
                    String errorString = msg.obj instanceof String ? (String) msg.obj : "";
                    callback.onPhases2Error(errorString);
                    break;
                case PHASE2_OVER:
                    callback.onPhases2Over();
                    break;
            }
        }

        public void setCallback(StartPluginCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Turns the first load-result broadcast into a phase-2 message and cancels the pending ongoing
     * message.
     */
    private static class CancelLoadingReceiver extends BroadcastReceiver {

        private Handler mHandler;

        public CancelLoadingReceiver(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PluginDebugLog.log(TAG, "receive show_loading_flag");

            try {
                // Unregistering first stops later broadcasts from reaching this instance; any
                // exception here, such as when it is already unregistered, is only printed.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the result arrives within the 300 ms delay, the queued ongoing message is
            // removed, so the caller never sees ongoing. For example, a loaded broadcast at 120 ms
            // removes PHASE2_ONGOING and sends PHASE2_OVER, and onPhases2Ongoing is never called.
            if (mHandler.hasMessages(PluginBootHandler.PHASE2_ONGOING)) {
                mHandler.removeMessages(PluginBootHandler.PHASE2_ONGOING);
            }

            // The filter registers only these two actions; any other action would only cancel the
            // ongoing message.
            if (TextUtils.equals(action, "org.gala.pluginapp.ACTION_PLUGIN_LOADED")) {
                mHandler.sendEmptyMessage(PluginBootHandler.PHASE2_OVER);

            } else if (TextUtils.equals(action, "org.gala.pluginapp.ACTION_START_PLUGIN_ERROR")) {
                Message msg = Message.obtain();
                msg.what = PluginBootHandler.PHASE2_ERROR;
                String s = intent.getStringExtra("message");

                // With an empty or missing message, obj stays null and the handler reports the
                // error with an empty string.
                if (!TextUtils.isEmpty(s)) {
                    msg.obj = s;
                }
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * One handler shared by every start made through this interceptor instance.
     */
    private PluginBootHandler bootHandler = new PluginBootHandler();

    /**
     * Queues downloads for the displayed instance of each relied-on plugin first, then for the
     * instance itself; null entries and null values in the map are skipped.
     */
    private static void downloadSpecifiedPlugin(PluginConfigurationInstance instance, String reason) {
        if (instance instanceof RelyOnPluginConfigurationInstance) {
            Map<String, CertainPlugin> reliedPlugins = ((RelyOnPluginConfigurationInstance) instance).reliedPlugins;

            if (reliedPlugins != null) {

                for (Map.Entry<String, CertainPlugin> entry : reliedPlugins.entrySet()) {

                    if (entry != null && entry.getValue() != null) {
                        forceDownloadPlugin(
                                entry.getValue().getDisplayedPluginConfigurationInstance(),
                                reason);
                    }
                }
            }
        }
        forceDownloadPlugin(instance, reason);
    }

    private static void forceDownloadPlugin(PluginConfigurationInstance instance, String reason) {
        // A null instance or state is ignored, and a download is requested only when the current
        // state's canDownload allows it.
        if (instance != null && instance.pluginState != null) {
            PluginDebugLog.downloadFormatLog(TAG, "forceDownload plugin: %s", instance);

            if (instance.pluginState.canDownload()) {
                PluginController.getInstance().downloadPlugin(instance, reason);
            }
        }
    }

    /**
     * Always returns false after setting up loading feedback for the start.
     */
    @Override
    public boolean interceptorStart(Context context,
                                    Intent intent,
                                    StartPluginCallback pluginCallback) {
        handlePluginBootProgress(context, intent, pluginCallback);
        return false;
    }

    /**
     * 处理插件进入时提示过程
     */
    private void handlePluginBootProgress(Context context, Intent intent,
                                          StartPluginCallback callback) {
        // Registered on the application context rather than the caller's context; the receiver is
        // unregistered only by its own onReceive.
        CancelLoadingReceiver cancelLoadingReceiver = new CancelLoadingReceiver(bootHandler);
        Context acontext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.gala.pluginapp.ACTION_PLUGIN_LOADED");
        filter.addAction("org.gala.pluginapp.ACTION_START_PLUGIN_ERROR");
        acontext.registerReceiver(cancelLoadingReceiver, filter);
        bootHandler.setCallback(callback);
        // What code 0 is PHASE2_ONGOING and 300 equals BEGAN_SHOW_PROGRESS_STEP, so ongoing is
        // reported only if no result broadcast came within 300 ms.
        bootHandler.sendEmptyMessageDelayed(0, 300);
        // The extra is stored as the string "true", not as a boolean.
        intent.putExtra("plugin_show_loading", "true");
    }

    @Override
    public void handleException(final Context context,
                                final Intent intent,
                                final String packageName,
                                final IPCBean ipcBean,
                                final StartPluginCallback callback) {
        // A known plugin starts downloading at once; for an unknown one the list is fetched and
        // the result arrives in onPluginListFetched.
        final PluginConfigurationInstance pciInstance =
                PluginController.getInstance().getPluginInstance(packageName);

        if (pciInstance != null) {
            downloadSpecifiedPlugin(pciInstance, "background download");

        } else {
            PluginController.getInstance().fetchCommonPluginList(packageName);
        }
        // The observer stays registered until a terminal state, an error or a disposed callback
        // removes it.
        PluginController.getInstance().addPluginObserver(new EmptyPluginObserver() {
            @Override
            public void onPluginListFetched(boolean incremental, boolean success,
                                            Map<String, CertainPlugin> pluginList) {
                // Only full (non-incremental) fetches count, and only when the plugin was unknown
                // at call time; for a known plugin, progress comes only through
                // onPluginStateChanged.
                if (!incremental && pciInstance == null) {

                    // A caller that has gone away ends observation, and the pingback for the fetch
                    // step is cancelled.
                    if (callback != null && callback.isDisposed()) {
                        PluginController.getInstance().removePluginObserver(this);
                        PluginPingbackSender.cancel(packageName, "fetch");
                        return;
                    }

                    if (success) {
                        // A plugin absent from the fetched list, or one with no displayed
                        // instance, is reported as not existing.
                        CertainPlugin plugin = pluginList.get(packageName);

                        if (plugin != null) {
                            PluginConfigurationInstance displayedInstance =
                                    plugin.getDisplayedPluginConfigurationInstance();

                            if (displayedInstance == null) {

                                if (callback != null) {
                                    callback.onPhases1Error(ERROR_CODE_PLUGIN_NOT_EXIST);
                                }
                                PluginController.getInstance().removePluginObserver(this);
                                return;
                            }
                            /**
                             *  处理插件的自动下载
                             */
                            handleAutoDownloadPlugin();
                            // Reports the fetched instance's state at once; later changes arrive
                            // through onPluginStateChanged.
                            processPhases1Callback(this, displayedInstance,
                                    UPDATE_LIST_FETCHED, ipcBean, callback);

                        } else {

                            if (callback != null) {
                                callback.onPhases1Error(ERROR_CODE_PLUGIN_NOT_EXIST);
                            }
                            PluginController.getInstance().removePluginObserver(this);
                        }

                    } else {

                        // The list could not be fetched, so phase 1 ends with LIST_FETCH_FAILED.
                        if (callback != null) {
                            callback.onPhases1Error(ERROR_CODE_PLUGIN_LIST_FETCH_FAILED);
                        }
                        PluginController.getInstance().removePluginObserver(this);
                    }
                }
            }

            /**
             * 下载插件及其依赖的插件
             */
            private void downloadPlugin(PluginConfigurationInstance instance) {
                // Same order as downloadSpecifiedPlugin (relied-on plugins first, then this one),
                // tagged as a manual download.
                if (instance instanceof RelyOnPluginConfigurationInstance) {
                    PluginDebugLog.downloadLog(TAG, "This is a RelyOnInstance");

                    for (Map.Entry<String, CertainPlugin> entry :
                            ((RelyOnPluginConfigurationInstance) instance).reliedPlugins.entrySet()) {
                        forceDownloadPlugin(
                                entry.getValue().getDisplayedPluginConfigurationInstance(),
                                "manually download");
                    }
                }
                forceDownloadPlugin(instance, "manually download");
            }

            private void deleteDownloadApk(String pluginPackageName, String pluginVer) {
                // Builds the saved plugin path with PluginConfig for this package and version, and
                // deletes the file when it exists.
                File file = new File(PluginConfig.getFullSavePluginPath(packageName, pluginVer));

                if (file.exists()) {
                    file.delete();
                }
            }

            /**
             * 通过判断插件信息，自动下载插件
             */
            private void handleAutoDownloadPlugin() {
                // Looks the instance up again in PluginController instead of using the list entry.
                PluginDebugLog.runtimeFormatLog(TAG,
                        "handleAutoDownloadPlugin pluginInfo %s", packageName);
                // Makes sure this observer is registered before any install or download is
                // triggered, so their state changes are observed.
                PluginController.getInstance().addPluginObserver(this);
                PluginConfigurationInstance instance =
                        PluginController.getInstance().getPluginInstance(packageName);

                if (instance == null) {
                    PluginDebugLog.runtimeFormatLog(TAG,
                            "handleAutoDownloadPlugin pluginInfo %s is null", packageName);
                    return;
                }
                BasePluginState pluginState = instance.pluginState;

                // Downloaded installs when allowed. InstallFailed retries the install when
                // allowed, and otherwise deletes the saved file and downloads again. Any other
                // state goes to downloadPlugin, where forceDownloadPlugin still checks
                // canDownload.
                if (pluginState instanceof DownloadedState) {

                    if (pluginState.canInstall()) {
                        PluginController.getInstance().installPlugin(instance);
                    }

                } else if (pluginState instanceof InstallFailedState) {

                    if (pluginState.canInstall()) {
                        PluginController.getInstance().installPlugin(instance);

                    } else {
                        deleteDownloadApk(instance.packageName, instance.pluginVer);
                        downloadPlugin(instance);
                    }

                } else {
                    downloadPlugin(instance);
                }
            }

            private void processPhases1Callback(IPluginObserver observer,
                                                PluginConfigurationInstance instance,
                                                int updateStep,
                                                IPCBean ipcBean,
                                                StartPluginCallback callback) {
                // A caller that has gone away ends observation, and the pingback for the download
                // step is cancelled.
                if (callback != null && callback.isDisposed()) {
                    PluginController.getInstance().removePluginObserver(observer);
                    PluginPingbackSender.cancel(packageName, "download");
                    return;
                }

                // A null instance is reported as a missing plugin.
                if (instance == null) {

                    if (callback != null) {
                        callback.onPhases1Error(ERROR_CODE_PLUGIN_NOT_EXIST);
                    }

                } else {
                    BasePluginState pluginState = instance.pluginState;

                    // Downloading, downloaded and installing all report ongoing and keep
                    // observing, waiting for the next state change.
                    if (pluginState instanceof DownloadingState) {

                        if (callback != null) {
                            callback.onPhases1Ongoing();
                        }

                    } else if (pluginState instanceof DownloadedState) {

                        if (callback != null) {
                            callback.onPhases1Ongoing();
                        }

                    } else if (pluginState instanceof InstallingState) {

                        if (callback != null) {
                            callback.onPhases1Ongoing();
                        }

                    } else if (pluginState instanceof InstalledState) {

                        // The observer is removed before launching, so no further state event
                        // reaches it. The plugin is then started with the original context,
                        // intent, ipcBean and callback.
                        if (callback != null) {
                            callback.onPhases1Complete();
                        }
                        PluginController.getInstance().removePluginObserver(observer);
                        PluginStarter.invokePlugin(context, intent, ipcBean, callback);
                        PluginDebugLog.log(TAG,"onPluginStateChanged:InstalledState");

                    } else if (pluginState instanceof InstallFailedState) {

                        // Install failed; phase 1 ends with code 1 and observation stops.
                        if (callback != null) {
                            callback.onPhases1Error(ERROR_CODE_PLUGIN_INSTALL_FAILED);
                        }
                        PluginController.getInstance().removePluginObserver(observer);

                    } else if (pluginState instanceof DownloadFailedState) {

                        // Download failed; phase 1 ends with code 4 and observation stops.
                        if (callback != null) {
                            callback.onPhases1Error(ERROR_CODE_PLUGIN_DOWNLOAD_FAILED);
                        }
                        PluginController.getInstance().removePluginObserver(observer);
                    } else if (pluginState instanceof UninstallingState
                            || pluginState instanceof UninstallFailedState
                            || pluginState instanceof UninstalledState) {

                        // All three uninstall-related states map to code 5. A state matched by
                        // none of these branches produces no callback and keeps the observer.
                        if (callback != null) {
                            callback.onPhases1Error(ERROR_CODE_PLUGIN_UNINSTALLED);
                        }
                        PluginController.getInstance().removePluginObserver(observer);
                    }
                }
            }

            @Override
            public boolean careAboutStateChange(@NonNull PluginConfigurationInstance instance) {

                // An instance without a package name is never matched.
                if (TextUtils.isEmpty(instance.packageName)) {
                    return false;
                }
                // Matches on package name. When the plugin was known at call time, compareTo must
                // also return 0 against that instance, so instances of the same package that
                // compare as different are ignored.
                return TextUtils.equals(instance.packageName, packageName)
                        && (pciInstance == null || pciInstance.compareTo(instance) == 0);
            }

            @Override
            public void onPluginStateChanged(@NonNull PluginConfigurationInstance instance) {
                // Each matching state change goes through the same state-to-callback mapping as
                // the list-fetch path.
                processPhases1Callback(this, instance, UPDATE_STATE_CHANGED, ipcBean, callback);
            }
        });
    }
}
