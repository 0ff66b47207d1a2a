/*
 * Handles the child-type plugin broadcast by choosing the start mode. Child mode is stored only
 * when the intent's "auto" extra is true and both child-mode support and boot-up memory are
 * enabled; otherwise normal mode is stored. The choice goes to StartModeManager and is persisted
 * under "last_mode" in the "AppRememberStart" preferences.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.app.epg.home.StartModeManager;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class PluginChildModeBroadcastReceiver extends BroadcastReceiver {

    private void handleChildAutoBoot(boolean auto) {
        LogUtils.i("PluginChildModeBroadcastReceiver", "child auto"+ auto);
        if(auto){
            IDynamicResult dynamic = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
            boolean isSupportChildMode = FunctionModeTool.get().isSupportChildMode();
            boolean isBootUpChildMode = dynamic.isEnableMemoryBootUp();

            LogUtils.i("PluginChildModeBroadcastReceiver", "child switch childMode:" , isSupportChildMode + " boot:" + isBootUpChildMode);

            if(isSupportChildMode && isBootUpChildMode){
                saveMode("plugin_child_type");
            }else {
                saveMode("normal_type");
            }
        }else{
            saveMode("normal_type");
        }
    }

    public void saveMode(String type) {
        // The in-memory mode is set before the preference is written, so both agree once the call
        // returns.
        StartModeManager.getInstance().setCurrentMode(type);
        AppPreference preference = new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "AppRememberStart");
        preference.save("last_mode", type);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.plugin.childtype".equals(intent.getAction())) {
            // A missing extra reads as false, which saves normal mode.
            boolean auto = intent.getBooleanExtra("auto", false);
            handleChildAutoBoot(auto);
        }
    }
}
