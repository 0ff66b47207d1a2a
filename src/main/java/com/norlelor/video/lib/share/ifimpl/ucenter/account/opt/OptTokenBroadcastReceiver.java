/*
 * Forwards a "com.opt.video.action.SHARE_OPT_TOKEN" broadcast to OptService by retargeting the
 * same intent, so its extras, including "device_id", reach onStartCommand. Any other action is
 * ignored.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OptTokenBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.opt.video.action.SHARE_OPT_TOKEN".equals(intent.getAction())) {
            Log.d("OptBroadcastReceiver", "Receive action from third app!");
            intent.setClass(context, OptService.class);
            context.startService(intent);
        }
    }
}
