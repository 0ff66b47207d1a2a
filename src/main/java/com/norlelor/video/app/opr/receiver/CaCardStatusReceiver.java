/*
 * Routes smart-card insert and pull-out broadcasts to a page. It does so only when the launcher
 * activity reported for this context equals the EPG launcher package name. Insertion opens the key
 * login page with a success target of 101. Removal opens the card-exception page with
 * FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance are cleared. Any other action,
 * and every action when the launcher check fails, is only logged.
 */
package com.norlelor.video.app.opr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.launcher.EpgLauncherHelper;

public class CaCardStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives an empty action, which matches neither card action, so nothing is
        // opened.
        String action = intent != null ? intent.getAction() : "";
        LogUtils.d("opr/CaCardStatusReceiver", "onReceive action:", action);

        String launcherActivity = EpgLauncherHelper.getLauncherActivity(context);
        if (EpgLauncherHelper.getEpgLauncherPackageName2().equals(launcherActivity)) {
            if (TextUtils.equals(action, "com.yinhe.ngb.action.SMARTCARDINSERT")) {
                ARouter.getInstance().build("/login/key")
                        .withInt("succ_to", 101)
                        .navigation(context);

            } else if (TextUtils.equals(action, "com.yinhe.ngb.action.SMARTCARDPULLOUT")) {
                ARouter.getInstance().build("/opr/ca_card/exception")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(context);
            }

        } else {
            LogUtils.i("opr/CaCardStatusReceiver", "onReceive ignore with HomeActivity not started");
        }
    }
}
