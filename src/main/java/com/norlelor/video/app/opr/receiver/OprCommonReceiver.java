package com.norlelor.video.app.opr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

public class OprCommonReceiver extends BroadcastReceiver {

    /**
     * Built once when the class loads, from the application context held by AppRuntimeEnv, so that
     * context must be set before this class is first used.
     */
    private static String PURCHASE_ACTION = AppRuntimeEnv.get().getApplicationContext().getPackageName() + ".action.PURCHASE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : "";
        LogUtils.d("opr/OprCommonReceiver", "onReceive action:", action);

        if (TextUtils.equals(action, PURCHASE_ACTION)) {
            openCommonPage(context);
        }
    }

    /**
     * Routes to /web/common with both the page-type and entry extras set to 1.
     */
    private void openCommonPage(Context context) {
        ARouter.getInstance().build("/web/common")
                .withInt("currentPageType", 1)
                .withInt("entry", 1)
                .navigation(context);
    }
}
