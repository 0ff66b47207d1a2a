/*
 * An unbound Android service that starts the multiscreen (DLNA) module, gated by the
 * "dlna_multiprocess" preference, which defaults to true. In onCreate it stops itself if the
 * feature is off. Otherwise it registers the package and this class with NativeProcess and creates
 * a MultiscreenProcess for ".multiscreen" when NativeProcess.shouldCreate allows. Each start
 * command checks the flag again and saves DLNA settings for command 0. It then passes the intent's
 * plugin info, or null when there is no intent, to MultiscreenLoader, and calls startMultiscreen
 * through ModuleManager only if the load succeeded.
 */
package com.norlelor.video.multiscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norlelor.video.IMultiscreenStartApi;
import com.norlelor.video.helper.ModuleManagerHelper;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.nativeprocess.MultiscreenProcess;
import com.norlelor.video.nativeprocess.NativeProcess;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;

public class MultiscreenService extends Service {
    private Context appContext;
    /**
     * Holds the last value read from "dlna_multiprocess"; onCreate sets it and every
     * onStartCommand refreshes it.
     */
    private boolean serviceEnabled;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only driven through startService intents.
        return null;
    }


    /**
     * A null info makes the loader fall back to the info saved by an earlier start; if the load
     * fails, no module is started.
     */
    private void startMultiscreenModule(PluginLiteInfo pluginLiteInfo) {

        if (MultiscreenLoader.loadPlugin(this, pluginLiteInfo)) {
            ModuleManagerHelper.initModuleManager(appContext);
            // the one-APK build holds the plugin's module in this process, as it holds its other plugins' (Selector)
            String process = DynamicLoaderImpl.getInstance().isOneApk(this) ? null : ".multiscreen";
            ModuleManager.getModule(IMultiscreenStartApi.class, process).startMultiscreen(appContext);

        }
    }

    /**
     * Each value is written through its own editor and applied asynchronously; a missing
     * "dlna_log_debug" extra stores false, a missing "dlna_support" extra stores true, and a
     * missing init config string comes back from the intent as null.
     */
    private void saveDlnaConfig(Context context, Intent intent){
        // The same preference file is read in more than one process, hence multi-process mode.
        SharedPreferences config = context.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS);
        config.edit().putString("dlna_init_config", intent.getStringExtra("dlna_init_config")).apply();
        config.edit().putBoolean("dlna_log_debug", intent.getBooleanExtra("dlna_log_debug", false)).apply();
        config.edit().putBoolean("dlna_support", intent.getBooleanExtra("dlna_support", true)).apply();
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        SharedPreferences config = appContext.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS);
        serviceEnabled = config.getBoolean("dlna_multiprocess", true);
        Log.i("MultiscreenService", "enableThisService = " + serviceEnabled);
        if(!serviceEnabled) {
            stopSelf();
            return;
        }
        NativeProcess.setPackageName(getPackageName());
        NativeProcess.setServiceClassName(MultiscreenService.class.getName());
        if (NativeProcess.shouldCreate()) {
            NativeProcess.create(this, MultiscreenProcess.class, ".multiscreen");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is read again on each command, so turning it off also stops a service that is
        // already running.
        SharedPreferences config = appContext.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS);
        serviceEnabled = config.getBoolean("dlna_multiprocess", true);
        if(!serviceEnabled) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        if (intent != null) {
            // The extra key is spelled "commond"; a missing extra gives -1, and only command 0
            // saves the DLNA settings.
            int cmd = intent.getIntExtra("commond", -1);
            Log.i("MultiscreenService", "onStartCommand, cmd = " + cmd);
            if(cmd == 0) {
                saveDlnaConfig(this, intent);
            }
            PluginLiteInfo pluginInfo = intent.getParcelableExtra("plugininfo");
            startMultiscreenModule(pluginInfo);
        } else {
            //没有intent时使用已保存的插件信息
            startMultiscreenModule(null);
        }
        // Sticky restart may redeliver a null intent; the branch above handles that by starting
        // from the saved plugin info.
        return Service.START_STICKY;
    }
}
