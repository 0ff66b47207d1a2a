/*
 * Receives broadcasts and routes on a destination extra to one of three screens: two setting pages
 * opened through ARouter paths, or a history page started through the shared action router. A
 * missing, empty or unknown destination does nothing.
 */
package com.norlelor.video.app.epg.opr.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

public class SettingExportedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtils.d("SettingExportedReceiver", "onReceive");
        // A null context or intent returns at once, because both are needed to read the extra and
        // to navigate.
        if (context == null || intent == null) {
            return;
        }
        final String dest = intent.getStringExtra("gala.dest.field");
        LogUtils.d("SettingExportedReceiver", new Object[] { "dest = ", dest });
        if (StringUtils.isEmpty(dest)) {
            return;
        }
        // Destinations are compared exactly and case-sensitively, and only the first matching
        // branch runs.
        if (dest.equals("gala.setting.netspeed")) {
            ARouter.getInstance().build("/setting/netSpeed").addFlags(268435456).navigation(context);
        }
        else if (dest.equals("gala.setting.netdiagnose")) {
            ARouter.getInstance().build("/setting/netDiagnose").addFlags(268435456).navigation(context);
        }
        else if (dest.equals("gala.setting.record")) {
            GetInterfaceTools.getIActionRouter().startAction(context, ActionFactory.createHistoryPageAction(), null, null);
        }
    }
}
