/*
 * Sets up ModuleManager only when passed an Application; any other Context does nothing. It treats
 * the process as the host when the process name equals the package name. It then configures and
 * runs MMInitializer and registers the "plugincenter" modules.
 */
package com.norlelor.video.helper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.module.utils.ProcessUtils;
import com.norlelor.video.module.v2.MMInitializer;
import com.norlelor.video.module.v2.ModuleManager;

public class ModuleManagerHelper {

    public static void initModuleManager(Context context) {
        if( context instanceof Application ){
            Application app = (Application)context;
            // 是否主进程
            String packageName = context.getPackageName();
            String processName = ProcessUtils.getCurrentProcessName(context);
            // TextUtils.equals returns false for a null process name, so that case is handled as a
            // non-host process.
            boolean isHost = TextUtils.equals(processName, packageName);

            // ModuleManager初始化
            new MMInitializer.Builder()
                    .context(app)
                    .processName(processName)
                    .enableEventMetro(false)
                    .enableCable(false)
                    .isDebug(true)
                    .setKeepAlive(false)
                    // 是否异步注册
                    .setRegisterAsync(!isHost)
                    .setRegisterRemote(!isHost)
                    .build()
                    .init();
            ModuleManager.registerModules("plugincenter");
        }
    }

}
